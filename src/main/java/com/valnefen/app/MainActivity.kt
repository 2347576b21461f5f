/*
 * The app's start: creates the wallet and shows SurgeApp. The wallet here is the stand-in of
 * stubs/wallet, since the real wallet is an outside app.
 */
package com.valnefen.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.valnefen.stubs.wallet.StubWalletController

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val walletController: WalletController = StubWalletController(applicationContext)
        setContent { SurgeApp(walletController) }
    }
}
