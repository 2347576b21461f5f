/*
 * The backend's market calls: the Surge board, the Jupiter token search, a token's extras and a
 * swap's transaction. They go through ApiClient.request, so they share its base URL, key and
 * errors, and their answers go through SurgeParsers.
 */
package com.valnefen.app

import org.json.JSONArray
import org.json.JSONObject

object SurgeApi {
    suspend fun getSurgeBoard(limit: Int, sort: String): SurgeBoard =
        SurgeParsers.parseBoard(JSONObject(ApiClient.request("/surge/board?limit=$limit&sort=${ApiClient.encode(sort)}")))

    suspend fun getJupiterSearch(query: String): List<JupiterToken> {
        val arr = JSONArray(ApiClient.request("/jupiter/search?query=${ApiClient.encode(query)}"))
        return (0 until arr.length()).map { SurgeParsers.parseJupiterToken(arr.getJSONObject(it)) }
    }

    suspend fun getTokenExtras(mint: String): SurgeTokenExtras =
        SurgeParsers.parseExtras(JSONObject(ApiClient.request("/tokens/${ApiClient.encode(mint)}/extras")))

    suspend fun prepareSwap(mint: String, userPublicKey: String?, amountLamports: String): SwapPreparation {
        val body = JSONObject().put("mint", mint).put("userPublicKey", userPublicKey).put("amountLamports", amountLamports)
        val o = JSONObject(ApiClient.request("/swap/prepare", body))
        return SwapPreparation(o.getString("transaction"), o.optNullableDouble("expectedOutput"))
    }
}
