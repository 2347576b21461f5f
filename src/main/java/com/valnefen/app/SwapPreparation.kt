/*
 * Pairs a transaction string with an optional expected output amount.
 */
package com.valnefen.app

data class SwapPreparation(
    val transaction: String,
    val expectedOutput: Double?
)
