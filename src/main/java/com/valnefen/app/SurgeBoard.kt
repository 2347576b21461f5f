/*
 * One board as parseBoard returns it: the rows, when the server produced them, and whether it
 * served a stale snapshot.
 */
package com.valnefen.app

data class SurgeBoard(
    val items: List<SurgeTokenItem>,
    val updatedAtIso: String,
    val stale: Boolean,
)
