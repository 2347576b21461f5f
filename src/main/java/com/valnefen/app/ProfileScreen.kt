/*
 * Shows the connected wallet's profile: a wallet card with a balance sync button, the token pools
 * this wallet created, and a trading-fee section for them. ProfileScreen keeps the fetched pools,
 * fee total, loading, error and status message in remembered state. It refetches them whenever the
 * wallet's public key changes. It passes that state, a status setter and its reload function to
 * one ProfileScreenCardItem per pool. PoolCard draws a single pool's summary.
 */
package com.valnefen.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

@Composable
fun ProfileScreen(
    wallet: WalletState,
    walletController: WalletController,
    onWalletChanged: (WalletState) -> Unit,
) {
    val poolsState = remember { mutableStateOf<List<CreatorPool>>(emptyList()) }
    var pools by poolsState
    val totalFeesState = remember { mutableStateOf("0") }
    var totalFees by totalFeesState
    // Starts true so the first frame shows placeholder cards instead of an empty-list message
    // before the fetch has run.
    val loadingState = remember { mutableStateOf(true) }
    var loading by loadingState
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    // Set by the fee rows through statusState; it is never cleared on this screen.
    val statusState = remember { mutableStateOf<String?>(null) }
    var status by statusState
    val scope = rememberCoroutineScope()
    // The key the screen shows now; a fetch for an earlier key drops its late result.
    val currentKey by rememberUpdatedState(wallet.publicKey)

    // Fetches the creator's pools and their total fees for the current wallet.
    fun load() {
        // Runs in the composition's scope, so a fetch still in flight is cancelled when the screen
        // leaves composition.
        scope.launch {
            loading = true
            // Cleared first, so a successful retry drops the old error instead of keeping the
            // error card.
            error = null
            // On failure, pools and totalFees keep their previous values; only error changes.
            val result = runCatching { ApiClient.getPoolsByCreator(wallet.publicKey) }
            if (wallet.publicKey != currentKey) return@launch
            result
                .onSuccess {
                    pools = it.pools
                    totalFees = it.totalFees
                }
                .onFailure { error = it.message ?: "Failed to load profile" }
            // Reset after both the success and the failure path, so the spinner never stays up
            // after a completed fetch.
            loading = false
        }
    }
    // Keyed on the public key alone: the fetch runs on first composition and again only when the
    // key changes, not when other wallet fields change.
    LaunchedEffect(wallet.publicKey) { load() }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item {
            Card(shape = RoundedCornerShape(8.dp), colors = CardDefaults.cardColors(containerColor = darkSurface)) {
                Column(Modifier.padding(16.dp)) {
                    SectionTitle("Wallet")
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(shortAddress(wallet.publicKey), modifier = Modifier.weight(1f))
                        IconButton(onClick = {}) { Icon(Icons.Default.ContentCopy, null) }
                    }
                    // The label row appears only when the label is non-null and not blank.
                    wallet.accountLabel?.takeIf { it.isNotBlank() }?.let {
                        Text(it, color = textMuted)
                        Spacer(Modifier.height(8.dp))
                    }
                    OutlinedButton(
                        onClick = { scope.launch { walletSync(onWalletChanged, wallet, walletController) } },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text("Sync balances")
                    }
                }
            }
        }
        status?.let { item { Text(it, color = textMuted) } }
        // The count reads pools directly, so it shows 0 during the first load and the old count
        // during a reload or after a failed one.
        item { SectionTitle("My Tokens (${pools.size})") }
        when {
            // Loading is checked first, so placeholders win over a stale error or an old pool
            // list.
            loading -> item {
                repeat(3) { LoadingCard(height = 112.dp) }
            }
            error != null -> item { InlineErrorState(error!!, onRetry = ::load) }
            pools.isEmpty() -> item { EmptyState("No tokens yet — create one from Home.") }
            else -> items(pools, key = { it.poolAddress }) { pool -> PoolCard(pool) }
        }
        // The fee section appears only after a successful load; with no pools it shows just the
        // header and the total.
        if (!loading && error == null) {
            item {
                SectionTitle("Trading Fees")
                Text("Total: ${lamportsToSol(totalFees)} SOL", color = accentBlue, fontWeight = FontWeight.Bold)
            }
            // Keys get a "fee-" prefix because PoolCard items in the same list already use the raw
            // pool address, and lazy list keys must be unique.
            items(pools.size, key = { "fee-${pools[it].poolAddress}" }) { index ->
                ProfileScreenCardItem(pools, scope, wallet, walletController, statusState, loadingState, errorState, poolsState, totalFeesState)(this, index)
            }
        }
    }
}

@Composable
fun PoolCard(pool: CreatorPool) {
    Card(shape = RoundedCornerShape(8.dp), colors = CardDefaults.cardColors(containerColor = darkSurface)) {
        Column(Modifier.padding(12.dp)) {
            // Missing symbol or name fall back to fixed placeholder text rather than an empty
            // line.
            Text(pool.tokenSymbol ?: "Unknown", color = accentBlue, fontWeight = FontWeight.Bold)
            Text(pool.tokenName ?: "Unknown Token", color = textMuted)
            Spacer(Modifier.height(8.dp))
            Text("Pool ${shortAddress(pool.poolAddress)}", color = textMuted, style = MaterialTheme.typography.bodySmall)
            Text("Mint ${shortAddress(pool.baseMint)}", color = textMuted, style = MaterialTheme.typography.bodySmall)
        }
    }
}
