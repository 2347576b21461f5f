/*
 * Holds one board row as filled by parseBoardItem: mint, symbol, name, sourceUrl and asOf are
 * non-null strings with fallbacks, while the numeric metrics stay nullable.
 */
package com.valnefen.app

data class SurgeTokenItem(
    val mint: String,
    val symbol: String,
    val name: String,
    val priceUsd: Double?,
    val change24hPct: Double?,
    val volume24hUsd: Double?,
    val liquidityUsd: Double?,
    val marketCapUsd: Double?,
    val fdvUsd: Double?,
    val velocity: Double?,
    val surgeChip: String?,
    val poolAgeHours: Double?,
    val tradeable: Boolean,
    val sourceUrl: String,
    val asOf: String
)
