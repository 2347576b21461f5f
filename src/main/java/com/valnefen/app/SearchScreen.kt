/*
 * Shows a token search screen whose query text is owned by the caller. The Search button, or the
 * error state's retry, runs doSearch. doSearch fetches primary results through ApiClient and asks
 * SurgeApi.getJupiterSearch for a second list only when the primary list comes back empty. The two
 * private converters at the end map both response types into SurgeTokenItem for the shared
 * TokenCard. Remembered state written by the coroutine drives a when block that picks one of the
 * loading, error, not-yet-searched, no-match or result-list views.
 */
package com.valnefen.app

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

@Composable
fun SearchScreen(
    query: String,
    onQueryChange: (String) -> Unit,
    onOpenToken: (TokenDetail) -> Unit,
) {
    val context = LocalContext.current
    var loading by remember { mutableStateOf(false) }
    var results by remember { mutableStateOf<List<SurgeTokenItem>>(emptyList()) }
    var jupiterResults by remember { mutableStateOf<List<SurgeTokenItem>>(emptyList()) }
    var searched by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // Keyed on context, so the same lambda survives recomposition. runCatching swallows a failed
    // startActivity, such as when no app can open the URL.
    val openUrl: (String) -> Unit = remember(context) {
        { url -> runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) } }
    }

    fun doSearch() {
        // A blank query such as "   " returns before launching, leaving every state value as it
        // was.
        if (query.isBlank()) return
        scope.launch {
            // jupiterResults is cleared up front so an earlier fallback list cannot appear next to
            // new primary results. Setting searched hides the initial prompt from the first
            // attempt on.
            loading = true; error = null; searched = true; jupiterResults = emptyList()
            // mapCatching, so a failed Jupiter fallback also lands in onFailure.
            runCatching { ApiClient.search(query) }
                .mapCatching { resp ->
                    results = resp.tokens.map { it.toSurgeTokenItem() }
                    // Fall back to Jupiter only when the primary search finds nothing
                    if (results.isEmpty()) {
                        jupiterResults = SurgeApi.getJupiterSearch(query).map { it.toSurgeTokenItem() }
                    }
                }
                .onFailure { error = it.message ?: "Search failed" }
            // Cleared once the outcome handlers finish, which moves the when block out of its
            // loading branch.
            loading = false
        }
    }

    Column(Modifier.fillMaxSize()) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = query, onValueChange = onQueryChange,
                modifier = Modifier.weight(1f), label = { Text("Search Solana tokens") },
                trailingIcon = { IconSymbol(name = "magnifyingglass", size = 20) }, singleLine = true,
            )
            Spacer(Modifier.padding(4.dp))
            Button(onClick = { doSearch() }, enabled = !loading) { Text("Search") }
        }
        // A delegated var cannot be smart-cast, so the local copy lets ErrorState receive a
        // non-null String.
        val currentError = error
        // Branch order matters. For example, a failed search has searched set and both lists
        // empty, yet it shows ErrorState rather than "No matches" because the error check comes
        // first.
        when {
            loading -> LoadingState("Searching")
            currentError != null -> ErrorState(currentError) { doSearch() }
            !searched -> EmptyState("Search the Solana universe", "Type a symbol, name, or mint to find a token.")
            results.isEmpty() && jupiterResults.isEmpty() -> EmptyState("No matches", "Try another search term.")
            else -> LazyColumn(
                contentPadding = PaddingValues(16.dp, 8.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                if (results.isNotEmpty()) {
                    item { SectionTitle("Results (${results.size})") }
                    // Keys use the mint, so row state follows a token when the list changes.
                    items(results, key = { it.mint }) { TokenCard(it, onOpenToken, openUrl) }
                }
                if (jupiterResults.isNotEmpty()) {
                    item { SectionTitle("Jupiter results (${jupiterResults.size})") }
                    items(jupiterResults, key = { it.mint }) { TokenCard(it, onOpenToken, openUrl) }
                }
            }
        }
    }
}

/**
 * Passes mintAddress, symbol, name, volume24h and marketCap positionally, with null, false or an
 * empty string for the remaining arguments, plus a dexscreener Solana link built from the mint.
 */
private fun TokenBasic.toSurgeTokenItem() = SurgeTokenItem(
    mintAddress, symbol, name, null, null, volume24h, null, marketCap, null, null, null, null, false,
    "https://dexscreener.com/solana/$mintAddress", "",
)

/**
 * Same shape as the converter above, but only address, symbol and name carry data besides the
 * link.
 */
private fun JupiterToken.toSurgeTokenItem() = SurgeTokenItem(
    address, symbol, name, null, null, null, null, null, null, null, null, null, false,
    "https://dexscreener.com/solana/$address", "",
)
