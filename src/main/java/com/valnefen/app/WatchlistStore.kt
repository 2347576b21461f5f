/*
 * Keeps the starred tokens on this device, in SharedPreferences, as a JSON array of board rows in
 * the board's own keys, so they are read back through SurgeParsers.parseBoardItem.
 */
package com.valnefen.app

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

object WatchlistStore {
    private const val PREFS = "surge_watchlist"
    private const val KEY = "items"

    fun loadItems(context: Context): List<SurgeTokenItem> {
        val arr = JSONArray(prefs(context).getString(KEY, "[]"))
        return (0 until arr.length()).map { SurgeParsers.parseBoardItem(arr.getJSONObject(it)) }
    }

    /** Stars [item] when its mint is not in the list yet, and unstars it when it is. */
    fun toggle(context: Context, item: SurgeTokenItem) {
        val current = loadItems(context)
        val next = if (current.any { it.mint == item.mint }) current.filter { it.mint != item.mint } else current + item
        prefs(context).edit().putString(KEY, JSONArray(next.map { toJson(it) }).toString()).apply()
    }

    fun isStarred(context: Context, mint: String): Boolean = loadItems(context).any { it.mint == mint }

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun toJson(item: SurgeTokenItem) = JSONObject()
        .put("mint", item.mint).put("symbol", item.symbol).put("name", item.name)
        .put("priceUsd", item.priceUsd).put("change24hPct", item.change24hPct)
        .put("volume24hUsd", item.volume24hUsd).put("liquidityUsd", item.liquidityUsd)
        .put("marketCapUsd", item.marketCapUsd).put("fdvUsd", item.fdvUsd).put("velocity", item.velocity)
        .put("surgeChip", item.surgeChip).put("poolAgeHours", item.poolAgeHours)
        .put("tradeable", item.tradeable).put("sourceUrl", item.sourceUrl).put("asOf", item.asOf)
}
