/*
 * One token of the Jupiter token search, as parseJupiterToken fills it.
 */
package com.valnefen.app

data class JupiterToken(
    val address: String,
    val symbol: String,
    val name: String,
    val decimals: Int,
    val logoUrl: String?,
)
