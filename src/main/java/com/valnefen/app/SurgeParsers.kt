/*
 * Converts JSON objects into the app's token models. parseBoard walks the items array and hands
 * each entry to parseBoardItem, while parseExtras and parseJupiterToken each build a standalone
 * record from one object. Absent or blank values are replaced by fallbacks or null rather than
 * raising errors.
 */
package com.valnefen.app

import org.json.JSONArray
import org.json.JSONObject

object SurgeParsers {
    fun parseBoard(root: JSONObject): SurgeBoard {
        // A missing items array yields an empty board; getJSONObject still throws if an entry is
        // not an object.
        val arr = root.optJSONArray("items") ?: JSONArray()
        val items = ArrayList<SurgeTokenItem>(arr.length())
        for (i in 0 until arr.length()) {
            items.add(parseBoardItem(arr.getJSONObject(i)))
        }
        // When absent, updatedAt defaults to an empty string and stale to false.
        return SurgeBoard(
            items = items,
            updatedAtIso = root.optString("updatedAt", ""),
            stale = root.optBoolean("stale", false)
        )
    }

    fun parseBoardItem(obj: JSONObject): SurgeTokenItem {
        // The mint falls back to the address key; if both are blank, mint is empty and is still
        // placed into the fallback source URL below.
        val mint = obj.optString("mint").ifBlank { obj.optString("address") }
        // Name falls back to symbol, and to Unknown only when the symbol key is absent; a blank
        // surgeChip becomes null, while a blank asOf stays an empty string.
        return SurgeTokenItem(
            mint = mint,
            symbol = obj.optString("symbol").ifBlank { "?" },
            name = obj.optString("name").ifBlank { obj.optString("symbol", "Unknown") },
            priceUsd = obj.optNullableDouble("priceUsd"),
            change24hPct = obj.optNullableDouble("change24hPct"),
            volume24hUsd = obj.optNullableDouble("volume24hUsd"),
            liquidityUsd = obj.optNullableDouble("liquidityUsd"),
            marketCapUsd = obj.optNullableDouble("marketCapUsd"),
            fdvUsd = obj.optNullableDouble("fdvUsd"),
            velocity = obj.optNullableDouble("velocity"),
            surgeChip = obj.optString("surgeChip").takeIf { it.isNotBlank() },
            poolAgeHours = obj.optNullableDouble("poolAgeHours"),
            tradeable = obj.optBoolean("tradeable", false),
            sourceUrl = obj.optString("sourceUrl").ifBlank { "https://www.geckoterminal.com/solana?q=$mint" },
            asOf = obj.optString("asOf").ifBlank { "" }
        )
    }

    /**
     * Unlike parseBoardItem, a blank asOf becomes null here.
     */
    fun parseExtras(root: JSONObject): SurgeTokenExtras = SurgeTokenExtras(
        velocity = root.optNullableDouble("velocity"),
        surgeChip = root.optString("surgeChip").takeIf { it.isNotBlank() },
        poolAgeHours = root.optNullableDouble("poolAgeHours"),
        volume24hUsd = root.optNullableDouble("volume24hUsd"),
        liquidityUsd = root.optNullableDouble("liquidityUsd"),
        asOf = root.optString("asOf").takeIf { it.isNotBlank() }
    )

    /**
     * Decimals default to 0; logoURI is checked before logoUri, and if both are blank the logo is
     * null.
     */
    fun parseJupiterToken(obj: JSONObject): JupiterToken = JupiterToken(
        address = obj.optString("address"),
        symbol = obj.optString("symbol").ifBlank { "?" },
        name = obj.optString("name").ifBlank { obj.optString("symbol", "Unknown") },
        decimals = obj.optInt("decimals", 0),
        logoUrl = obj.optString("logoURI").takeIf { it.isNotBlank() } ?: obj.optString("logoUri").takeIf { it.isNotBlank() }
    )
}
