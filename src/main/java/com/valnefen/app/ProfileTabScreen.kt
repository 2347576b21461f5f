/*
 * Keeps a wallet, its controller and a change callback, and Content hands all three unchanged to
 * ProfileScreen.
 */
package com.valnefen.app

import androidx.compose.runtime.Composable

class ProfileTabScreen(
    private val wallet: WalletState,
    private val walletController: WalletController,
    private val onWalletChanged: (WalletState) -> Unit,
) {
    @Composable
    fun Content() {
        ProfileScreen(wallet = wallet, walletController = walletController, onWalletChanged = onWalletChanged)
    }
}
