/*
 * Publishes a connecting state with error cleared, then the state returned by disconnect.
 */
package com.valnefen.app

private suspend fun disconnectWallet(
    onWalletChanged: (WalletState) -> Unit,
    wallet: WalletState,
    walletController: WalletController
) {
    onWalletChanged(wallet.copy(connecting = true, error = null))
    onWalletChanged(walletController.disconnect())
}
