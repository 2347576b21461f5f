/*
 * Fetches the wallet's creator pools and their total fees into the given states, in the given
 * scope: loading is set for the fetch, error is cleared first and set on failure, and pools and
 * totalFees keep their values when the fetch fails.
 */
package com.valnefen.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun loadProfile(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    wallet: WalletState,
    pools: MutableState<List<CreatorPool>>,
    totalFees: MutableState<String>,
) {
    scope.launch {
        loading.value = true
        error.value = null
        runCatching { ApiClient.getPoolsByCreator(wallet.publicKey) }
            .onSuccess {
                pools.value = it.pools
                totalFees.value = it.totalFees
            }
            .onFailure { error.value = it.message ?: "Failed to load profile" }
        loading.value = false
    }
}
