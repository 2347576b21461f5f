/*
 * The token a detail screen shows: the board row it was opened from and its extras, first taken
 * from the row itself.
 */
package com.valnefen.app

data class TokenDetail(
    val item: SurgeTokenItem,
    val extras: SurgeTokenExtras,
)

fun SurgeTokenItem.toTokenDetail() = TokenDetail(
    item = this,
    extras = SurgeTokenExtras(velocity, surgeChip, poolAgeHours, volume24hUsd, liquidityUsd, asOf.ifBlank { null }),
)
