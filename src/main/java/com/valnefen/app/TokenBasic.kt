/*
 * One token of the primary search's results.
 */
package com.valnefen.app

data class TokenBasic(
    val mintAddress: String,
    val symbol: String,
    val name: String,
    val volume24h: Double?,
    val marketCap: Double?,
)
