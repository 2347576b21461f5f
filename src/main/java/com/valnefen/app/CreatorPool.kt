/*
 * One pool a creator launched, with the creator's unclaimed quote fee in lamports, as a string.
 */
package com.valnefen.app

data class CreatorPool(
    val poolAddress: String,
    val baseMint: String,
    val tokenSymbol: String?,
    val tokenName: String?,
    val creatorQuoteFee: String,
)
