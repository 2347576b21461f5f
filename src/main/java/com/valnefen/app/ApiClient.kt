/*
 * The backend's calls for search, posts, token creation and creator fees, over HTTP with org.json.
 * The base URL is the system property surge.api when it is set, else BuildConfig.API_URL; each
 * request sends BuildConfig.API_KEY. A call that fails throws an IOException with the server's
 * "error" text, or with the HTTP status when the server gave none.
 */
package com.valnefen.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Holds no state: each call opens a fresh connection through request, and the typed calls only
 * shape a path or body and read the answer's JSON.
 */
object ApiClient {
    /**
     * Read anew on each access, so setting surge.api takes effect from the next request; a blank
     * property counts as unset.
     */
    val baseUrl: String
        get() = System.getProperty("surge.api")?.takeIf { it.isNotBlank() } ?: BuildConfig.API_URL

    /** GETs [path], or POSTs [body] to it, and returns the answer's text. */
    suspend fun request(path: String, body: JSONObject? = null): String = withContext(Dispatchers.IO) {
        val connection = URL(baseUrl.trimEnd('/') + path).openConnection() as HttpURLConnection
        try {
            // Ten seconds to connect and twenty to read; a timeout throws as an IOException.
            connection.connectTimeout = 10_000
            connection.readTimeout = 20_000
            connection.setRequestProperty("Accept", "application/json")
            connection.setRequestProperty("X-API-Key", BuildConfig.API_KEY)
            // A body turns the call into a JSON POST; without one the connection keeps its default
            // GET.
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                // The body is written before responseCode is read, because reading the code sends
                // the request.
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            val code = connection.responseCode
            // Non-2xx answers come on errorStream, which may be null when the server sent no body,
            // so a missing stream reads as empty text.
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
            if (code !in 200..299) {
                // runCatching covers an error body that is not JSON, such as an HTML page;
                // optString gives "" for a missing key, so a 502 with an HTML body ends as
                // "Request failed (HTTP 502)".
                val message = runCatching { JSONObject(text).optString("error") }.getOrNull()
                throw IOException(message?.takeIf { it.isNotBlank() } ?: "Request failed (HTTP $code)")
            }
            text
        } finally {
            // Runs after the returned text and after the thrown IOException alike.
            connection.disconnect()
        }
    }

    /**
     * Form encoding in UTF-8: "a b&c" becomes "a+b%26c".
     */
    fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")

    suspend fun search(query: String): SearchResults {
        // Missing arrays become empty lists and missing string fields become "", so a partial
        // answer still yields results.
        val root = JSONObject(request("/search?q=${encode(query)}"))
        val tokens = root.optJSONArray("tokens") ?: JSONArray()
        val tweets = root.optJSONArray("tweets") ?: JSONArray()
        return SearchResults(
            tokens = (0 until tokens.length()).map { i ->
                val o = tokens.getJSONObject(i)
                TokenBasic(o.optString("mintAddress"), o.optString("symbol"), o.optString("name"),
                    o.optNullableDouble("volume24h"), o.optNullableDouble("marketCap"))
            },
            tweets = (0 until tweets.length()).map { i ->
                val o = tweets.getJSONObject(i)
                TweetResult(o.optString("url"), o.optString("authorUsername"), o.optString("content"))
            },
        )
    }

    suspend fun parseTweet(url: String): TweetPreview {
        val o = JSONObject(request("/tweets/parse", JSONObject().put("url", url)))
        return TweetPreview(o.optString("authorName"), o.optString("authorUsername"), o.optString("content"))
    }

    suspend fun createTokenFromTwitter(url: String, publicKey: String?, lamports: String): CreateTokenResponse {
        // org.json's put with a null value removes the key, so a null publicKey leaves it out of
        // the body.
        val body = JSONObject().put("url", url).put("publicKey", publicKey).put("amountLamports", lamports)
        // getString throws a JSONException, not an IOException, when a 2xx answer lacks
        // transaction.
        return CreateTokenResponse(JSONObject(request("/tokens/create", body)).getString("transaction"))
    }

    suspend fun claimCreatorTradingFee(walletPubkey: String?, creatorWallet: String?, poolAddress: String): ClaimFeeResponse {
        val body = JSONObject().put("walletPubkey", walletPubkey).put("creatorWallet", creatorWallet).put("poolAddress", poolAddress)
        val o = JSONObject(request("/fees/claim", body))
        // A 2xx answer may still carry an error; blank or absent fields map to null, so callers
        // test both for null.
        return ClaimFeeResponse(o.optString("transaction").ifBlank { null }, o.optString("error").ifBlank { null })
    }

    suspend fun getPoolsByCreator(pubkey: String?): CreatorPoolsResponse {
        val o = JSONObject(request("/creators/${encode(pubkey.orEmpty())}/pools"))
        val pools = o.optJSONArray("pools") ?: JSONArray()
        return CreatorPoolsResponse(
            pools = (0 until pools.length()).map { i ->
                val p = pools.getJSONObject(i)
                // poolAddress is required, and one pool without it fails the whole call; a missing
                // fee reads as "0" and a blank symbol or name as null.
                CreatorPool(p.getString("poolAddress"), p.optString("baseMint"),
                    p.optString("tokenSymbol").ifBlank { null }, p.optString("tokenName").ifBlank { null },
                    p.optString("creatorQuoteFee", "0"))
            },
            totalFees = o.optString("totalFees", "0"),
        )
    }
}
