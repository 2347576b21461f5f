/*
 * Publishes a connecting state with error cleared, then the state returned by disconnect.
 * walletSync does the same around a fresh connect, which reads the wallet's account again.
 */
package com.valnefen.app

suspend fun disconnectWallet(
    onWalletChanged: (WalletState) -> Unit,
    wallet: WalletState,
    walletController: WalletController
) {
    onWalletChanged(wallet.copy(connecting = true, error = null))
    onWalletChanged(walletController.disconnect())
}

suspend fun walletSync(
    onWalletChanged: (WalletState) -> Unit,
    wallet: WalletState,
    walletController: WalletController
) {
    onWalletChanged(wallet.copy(connecting = true, error = null))
    onWalletChanged(runCatching { walletController.connect() }.getOrElse { wallet.copy(error = "Wallet sync failed") })
}
