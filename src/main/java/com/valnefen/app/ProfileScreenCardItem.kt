/*
 * Composable lazy-list item: each call takes items[index], wraps it in a Card with darkSurface
 * color and 8dp rounded corners, and fills it with ProfileCardContent. Every index gets the same
 * coroutine scope, wallet, controller and MutableState holders. State that one card writes through
 * them is therefore visible to all cards built by this item.
 */
package com.valnefen.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.CoroutineScope

class ProfileScreenCardItem(
    private val items: List<CreatorPool>,
    private val coroutineScope: CoroutineScope,
    private val wallet: WalletState,
    private val walletController: WalletController,
    private val actionMessage: MutableState<String?>,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val pools: MutableState<List<CreatorPool>>,
    private val totalFees: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val pool = items[index]
            Card(
                colors = CardDefaults.cardColors(containerColor = darkSurface),
                shape = RoundedCornerShape(8.dp)
            ) {
                ProfileCreatorFeeRow(coroutineScope, wallet, pool, walletController, actionMessage, loading, error, pools, totalFees)
            }
    }
}
