/*
 * What the screens know of the wallet: whether it is connected, its public key and label, whether
 * a connect is under way, and the last error. Every field has a default, so WalletState() is the
 * disconnected state.
 */
package com.valnefen.app

data class WalletState(
    val connected: Boolean = false,
    val publicKey: String? = null,
    val accountLabel: String? = null,
    val connecting: Boolean = false,
    val error: String? = null,
)
