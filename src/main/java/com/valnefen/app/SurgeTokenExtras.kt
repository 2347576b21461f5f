/*
 * Holds optional per-token metrics; parseExtras turns blank strings into null.
 */
package com.valnefen.app

data class SurgeTokenExtras(
    val velocity: Double?,
    val surgeChip: String?,
    val poolAgeHours: Double?,
    val volume24hUsd: Double?,
    val liquidityUsd: Double?,
    val asOf: String?
)
