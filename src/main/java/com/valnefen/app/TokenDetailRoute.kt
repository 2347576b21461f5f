/*
 * The token detail that replaces the shell while a token is open: a titled top bar with Back and
 * a star that toggles the token in WatchlistStore, the price and 24h change, the token's figures
 * and extras (fetched again through SurgeApi.getTokenExtras, the row's own until they arrive), its
 * source link, and a swap. The swap needs a tradeable token and a connected wallet: SurgeApi
 * prepares the transaction, decodeTransactionBytes decodes it and the wallet signs and sends it.
 * Without a wallet the card offers Connect, and the new state goes back through onWalletChanged.
 */
package com.valnefen.app

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/**
 * Holds its inputs fixed: wallet is the state at construction, and the route changes it only by
 * handing new states to onWalletChanged, so the caller must supply a route with the new wallet for
 * the swap card to follow.
 */
class TokenDetailRoute(
    private val wallet: WalletState,
    private val walletController: WalletController,
    private val token: TokenDetail,
    private val onBack: () -> Unit,
    private val onWalletChanged: (WalletState) -> Unit,
) {
    @Composable
    fun Content() {
        val context = LocalContext.current
        // The scope lives as long as this composition; leaving the screen cancels a connect or
        // swap still running.
        val scope = rememberCoroutineScope()
        val item = token.item
        // Read from WatchlistStore once, then re-read after each toggle rather than flipped, so
        // the icon follows what the store holds.
        var starred by remember { mutableStateOf(WatchlistStore.isStarred(context, item.mint)) }
        // Starts as the row's own extras and is replaced only by a successful fetch.
        var extras by remember { mutableStateOf(token.extras) }
        // Raw text of the SOL amount, parsed only when Swap is pressed.
        var amount by remember { mutableStateOf("0.1") }
        // True while a swap runs, disabling the button so a tap cannot start a second swap
        // meanwhile.
        var swapping by remember { mutableStateOf(false) }
        // The last swap's outcome, cleared when the next swap starts.
        var message by remember { mutableStateOf<String?>(null) }

        // A failed fetch keeps the row's own extras.
        LaunchedEffect(item.mint) { runCatching { SurgeApi.getTokenExtras(item.mint) }.onSuccess { extras = it } }

        // pad from the Scaffold keeps the list below the top bar.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(item.symbol, color = rnText, fontWeight = FontWeight.Bold) },
                    navigationIcon = { IconButton(onClick = onBack, content = backIcon) },
                    actions = {
                        IconButton(onClick = {
                            WatchlistStore.toggle(context, item)
                            starred = WatchlistStore.isStarred(context, item.mint)
                        }) {
                            // Filled gold star when the token is on the watchlist, outlined and
                            // muted when not, with the description naming the action a tap takes.
                            Icon(
                                if (starred) Icons.Filled.Star else Icons.Filled.StarBorder,
                                contentDescription = if (starred) "Unstar token" else "Star token",
                                tint = if (starred) SurgeGold else RnTextSecondary,
                            )
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = rnBackground),
                )
            },
        ) { pad ->
            LazyColumn(
                Modifier.fillMaxSize().padding(pad),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                item {
                    Text(item.name, color = RnTextSecondary)
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        // Six decimals suit tiny prices: 0.0001234 shows as "$0.000123"; an
                        // unknown price shows "—".
                        Text(item.priceUsd?.let { "$" + String.format("%.6f", it) } ?: "—", color = RnText,
                            fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.headlineSmall)
                        ChangeChip(item.change24hPct)
                    }
                }
                item {
                    Card(shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = RnCard)) {
                        Column(Modifier.fillMaxWidth().padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            SurgeChip(extras.surgeChip)
                            // Market cap and FDV come from the board row and never change here;
                            // the four figures after them read extras and update once the fetch
                            // succeeds.
                            Figure("Market cap", item.marketCapUsd?.let { formatCompact(it) })
                            Figure("FDV", item.fdvUsd?.let { formatCompact(it) })
                            Figure("Volume 24h", extras.volume24hUsd?.let { formatCompact(it) })
                            Figure("Liquidity", extras.liquidityUsd?.let { formatCompact(it) })
                            Figure("Velocity", extras.velocity?.let { String.format("%.2f", it) })
                            // One decimal of hours: 12.34 shows as "12.3 h".
                            Figure("Pool age", extras.poolAgeHours?.let { String.format("%.1f h", it) })
                            Figure("As of", extras.asOf)
                            // The mint shortened to its first and last four characters.
                            Figure("Mint", shortAddress(item.mint))
                        }
                    }
                }
                // The button is left out when the row has no source link; runCatching drops the
                // failure when no app can open the link.
                if (item.sourceUrl.isNotBlank()) item {
                    OutlinedButton(
                        onClick = { runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.sourceUrl))) } },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("Open source") }
                }
                // The swap card is always shown; the when below picks which controls it holds.
                item {
                    Card(shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = RnCard)) {
                        Column(Modifier.fillMaxWidth().padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            Text("Swap", color = RnText, fontWeight = FontWeight.Bold)
                            // Order matters: an untradeable token shows its note even when no
                            // wallet is connected.
                            when {
                                !item.tradeable -> Text("This token is not tradeable yet.", color = RnTextSecondary)
                                // Disabled while a connect is in flight, so taps cannot start a
                                // second one.
                                !wallet.connected -> Button(
                                    onClick = {
                                        scope.launch {
                                            // Reports connecting first so the button greys out,
                                            // then the outcome; a failed connect reports a new
                                            // WalletState built with only the error text set.
                                            onWalletChanged(wallet.copy(connecting = true, error = null))
                                            onWalletChanged(runCatching { walletController.connect() }
                                                .getOrElse { WalletState(error = "Wallet connection failed") })
                                        }
                                    },
                                    enabled = !wallet.connecting,
                                    modifier = Modifier.fillMaxWidth(),
                                ) { Text("Connect wallet to swap") }
                                else -> {
                                    // The Decimal keyboard is only a hint; any text can still
                                    // arrive and is handled when Swap is pressed.
                                    OutlinedTextField(
                                        value = amount, onValueChange = { amount = it }, singleLine = true,
                                        label = { Text("Amount (SOL)") }, modifier = Modifier.fillMaxWidth(),
                                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                                    )
                                    Button(
                                        onClick = {
                                            scope.launch {
                                                swapping = true
                                                message = null
                                                // SOL to lamports: "2.5" becomes 2.5 × 1e9 =
                                                // "2500000000", and toLong drops any fraction of a
                                                // lamport; text that is not a number becomes "0".
                                                val lamports = runCatching { (amount.toDouble() * 1_000_000_000).toLong().toString() }.getOrElse { "0" }
                                                // Preparing, decoding and signing run in one
                                                // runCatching, so a failure at any step lands in
                                                // onFailure; the pair carries prepared along so the
                                                // success message can show expectedOutput.
                                                runCatching {
                                                    val prepared = SurgeApi.prepareSwap(item.mint, wallet.publicKey, lamports)
                                                    // The signature goes through shortAddress, so the
                                                    // message shows its first and last four characters,
                                                    // followed by the expected output at four decimals
                                                    // when the server gave one.
                                                    walletController.signAndSendTransaction(decodeTransactionBytes(prepared.transaction)) to prepared
                                                }.onSuccess { (signature, prepared) ->
                                                    message = "Swap submitted: ${shortAddress(signature)}" +
                                                        (prepared.expectedOutput?.let { " · expected ${String.format("%.4f", it)} ${item.symbol}" } ?: "")
                                                }.onFailure { message = it.message ?: "Swap failed" }
                                                // Reached after success and failure alike, since
                                                // runCatching does not rethrow.
                                                swapping = false
                                            }
                                        },
                                        enabled = !swapping,
                                        modifier = Modifier.fillMaxWidth(),
                                    ) { Text(if (swapping) "Swapping" else "Swap SOL for ${item.symbol}") }
                                }
                            }
                            // Connection errors show under whichever branch the card is in.
                            wallet.error?.let { Text(it, color = SurgeCoral) }
                            message?.let { Text(it, color = RnTextSecondary) }
                        }
                    }
                }
            }
        }
    }

    /**
     * A label on the left, its value on the right, "—" when the value is null.
     */
    @Composable
    private fun Figure(label: String, value: String?) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(label, color = RnTextSecondary)
            Text(value ?: "—", color = RnText)
        }
    }
}
