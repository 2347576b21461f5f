/*
 * Composable lazy-list item: each call draws pools[index] with PoolCard, so index must lie within
 * pools.
 */
package com.valnefen.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class ProfileScreenPoolItem(
    private val pools: List<CreatorPool>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val pool = pools[index]
            PoolCard(pool)
    }
}
