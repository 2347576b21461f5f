/*
 * Shows a pull-to-refresh list of surge tokens fetched from SurgeApi. A local load function runs
 * in the composition's coroutine scope and writes its result into remembered state holders. The
 * body then picks the loading, error, empty or list view from that state. The first load and error
 * retries use the full-screen loading state, while pull-to-refresh only toggles the refresh
 * indicator, so the current list stays visible. Cards forward clicks to onOpenToken.
 */
package com.valnefen.app

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

@Composable
fun SurgeBoardScreen(onOpenToken: (TokenDetail) -> Unit) {
    val context = LocalContext.current
    val items = remember { mutableStateOf<List<SurgeTokenItem>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val refreshing = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val stale = remember { mutableStateOf(false) }
    val listState = LocalShellListState.current
    val scope = rememberCoroutineScope()

    // Each run clears the error first, so a retry that succeeds drops the old message. A failure
    // keeps the items from the last success and only sets the error. Both flags are reset at the
    // end either way.
    fun load(isRefresh: Boolean = false) {
        scope.launch {
            if (isRefresh) refreshing.value = true else loading.value = true
            error.value = null
            runCatching { SurgeApi.getSurgeBoard(limit = 20, sort = "velocity") }
                .onSuccess {
                    items.value = it.items
                    stale.value = it.stale
                }
                .onFailure { error.value = it.message ?: "Failed to load Surge board" }
            loading.value = false
            refreshing.value = false
        }
    }

    // Keyed on Unit, so the first load runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { load() }

    // Remembered per context so every card gets the same lambda. A failed startActivity, such as
    // when no app handles the URL, is swallowed by runCatching without any feedback.
    val onSourceClick: (String) -> Unit = remember(context) {
        { url: String ->
            runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
        }
    }

    PullToRefreshBox(
        isRefreshing = refreshing.value,
        onRefresh = { load(isRefresh = true) },
        modifier = Modifier.fillMaxSize(),
    ) {
        // Branch order matters: loading wins over error, and an error hides any items still held
        // from an earlier success.
        when {
            loading.value -> LoadingState("Loading Surge board")
            error.value != null -> ErrorState(error.value!!) { load() }
            items.value.isEmpty() -> EmptyState("No tokens right now", "Check back soon — momentum is quiet.")
            else -> {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    if (stale.value) {
                        item {
                            OfflineStaleBanner()
                        }
                    }
                    // Items are keyed by mint, so each mint must appear only once in the list,
                    // because LazyColumn rejects duplicate keys.
                    items(items.value, key = { it.mint }) { item ->
                        TokenCard(item = item, onOpenToken = onOpenToken, onSourceClick = onSourceClick)
                    }
                }
            }
        }
    }
}
