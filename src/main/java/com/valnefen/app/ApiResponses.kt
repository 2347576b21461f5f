/*
 * The answers of ApiClient's calls that carry more than one model: a creator's pools with their
 * total fee in lamports, the transaction that creates a token, and a fee claim's transaction or
 * the server's reason for having none.
 */
package com.valnefen.app

data class CreatorPoolsResponse(
    val pools: List<CreatorPool>,
    val totalFees: String,
)

data class CreateTokenResponse(
    val transaction: String,
)

data class ClaimFeeResponse(
    val transaction: String?,
    val error: String?,
)
