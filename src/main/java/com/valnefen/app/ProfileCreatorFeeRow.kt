/*
 * Renders one creator pool row with its token symbol, its creator quote fee converted for display
 * with a SOL suffix, and a Collect button. Clicking launches a coroutine in the caller's scope
 * that asks ApiClient for a claim transaction for this pool, decodes it, and signs and sends it
 * through the wallet controller. On success it reloads the profile into the shared loading, error,
 * pools and totalFees states. The outcome text, success or failure, goes into actionMessage.
 */
package com.valnefen.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ColumnScope.ProfileCreatorFeeRow(
    scope: CoroutineScope,
    wallet: WalletState,
    pool: CreatorPool,
    walletController: WalletController,
    actionMessage: MutableState<String?>,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    pools: MutableState<List<CreatorPool>>,
    totalFees: MutableState<String>
) {
    Row(
        modifier = Modifier.padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(pool.tokenSymbol ?: "Unknown", fontWeight = FontWeight.Bold)
            Text(lamportsToSol(pool.creatorQuoteFee) + " SOL", color = textMuted)
        }
        OutlinedButton(
            onClick = {
                scope.launch {
                    // Clears the previous result so a stale message is not shown while the claim
                    // runs.
                    actionMessage.value = null
                    runCatching {
                        val response = ApiClient.claimCreatorTradingFee(
                            walletPubkey = wallet.publicKey,
                            creatorWallet = wallet.publicKey,
                            poolAddress = pool.poolAddress,
                        )
                        // A response without a transaction becomes a failure carrying the server's
                        // error text, or a default message if that is null.
                        val tx = response.transaction
                            ?: throw IllegalStateException(response.error ?: "No claim transaction returned")
                        walletController.signAndSendTransaction(decodeTransactionBytes(tx))
                    }.onSuccess { signature ->
                        actionMessage.value = "Fee claim submitted: ${shortAddress(signature)}"
                        // Refreshes the pools and total fees only after a submission succeeds.
                        loadProfile(scope, loading, error, wallet, pools, totalFees)
                    }.onFailure {
                        // Any exception from the request, decoding or signing ends up here.
                        actionMessage.value = it.message ?: "Failed to collect fees"
                    }
                }
            },
        ) {
            Text("Collect")
        }
    }
}
