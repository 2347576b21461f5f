/*
 * Shows the board's biggest 24h movers: a gainers / losers toggle over the board's tokens, gainers
 * rising and sorted from the largest rise, losers falling and sorted from the largest fall. The
 * direction starts from initialDirection and every change is reported through onDirectionChange.
 */
package com.valnefen.app

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/** Gainers keep the rising tokens, largest rise first; losers the falling ones, largest fall first. */
fun moversFor(items: List<SurgeTokenItem>, direction: String): List<SurgeTokenItem> =
    if (direction == "losers") items.filter { (it.change24hPct ?: 0.0) < 0.0 }.sortedBy { it.change24hPct }
    else items.filter { (it.change24hPct ?: 0.0) >= 0.0 }.sortedByDescending { it.change24hPct ?: 0.0 }

/**
 * remember has no key, so initialDirection only seeds the first composition; afterwards the chips
 * own direction and report each change through onDirectionChange.
 */
@Composable
fun MoversScreen(
    initialDirection: String,
    onDirectionChange: (String) -> Unit,
    onOpenToken: (TokenDetail) -> Unit,
) {
    val context = LocalContext.current
    var direction by remember { mutableStateOf(initialDirection) }
    // Holds the whole board; moversFor filters it on each composition, so switching direction
    // needs no new fetch.
    var items by remember { mutableStateOf<List<SurgeTokenItem>>(emptyList()) }
    // Starts true so the first frame shows the spinner before the effect below begins loading.
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // Clears the error before fetching; a failed fetch keeps the last items, but the error is
    // shown in their place.
    fun load() {
        scope.launch {
            loading = true
            error = null
            // Asks for 50 rows sorted by change24hPct; moversFor still filters and sorts each side
            // itself.
            runCatching { SurgeApi.getSurgeBoard(limit = 50, sort = "change24hPct") }
                .onSuccess { items = it.items }
                .onFailure { error = it.message ?: "Failed to load movers" }
            loading = false
        }
    }
    // Keyed on Unit, so it loads once when the screen enters composition; later loads come only
    // from Retry.
    LaunchedEffect(Unit) { load() }

    Column(Modifier.fillMaxSize()) {
        Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            listOf("gainers" to "Gainers", "losers" to "Losers").forEach { (value, label) ->
                FilterChip(
                    selected = direction == value,
                    onClick = { direction = value; onDirectionChange(value) },
                    label = { Text(label) },
                )
            }
        }
        // With changes 5, -3, null and -8, gainers gives 5 then the null row, since null counts as
        // zero, and losers gives -8 then -3.
        val movers = moversFor(items, direction)
        // Copied to a val so the when below can smart-cast it; a delegated var cannot be.
        val currentError = error
        // Loading wins over an error, and an error over an empty list.
        when {
            loading -> LoadingState("Loading movers")
            currentError != null -> ErrorState(currentError) { load() }
            movers.isEmpty() -> EmptyState(if (direction == "losers") "No losers right now" else "No gainers right now")
            else -> TokenCardList(
                items = movers,
                onOpenToken = onOpenToken,
                onSourceClick = { url -> runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) } },
            )
        }
    }
}
