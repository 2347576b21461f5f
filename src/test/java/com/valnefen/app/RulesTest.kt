package com.valnefen.app

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.graphics.Color
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The rules the screens rest on: parsers, figures, colours, chips, movers and the watchlist. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Test fun boardItemFallsBackForMissingAndBlankValues() {
        val bare = SurgeParsers.parseBoardItem(JSONObject("""{"address":"Addr1","surgeChip":" ","priceUsd":null}"""))
        assertEquals("Addr1", bare.mint)
        assertEquals("?", bare.symbol)
        assertEquals("Unknown", bare.name)
        assertNull(bare.surgeChip)
        assertNull(bare.priceUsd)
        assertEquals("", bare.asOf)
        assertFalse(bare.tradeable)
        assertEquals("https://www.geckoterminal.com/solana?q=Addr1", bare.sourceUrl)
        val named = SurgeParsers.parseBoardItem(JSONObject("""{"mint":"M","address":"A","symbol":"WAVE","name":"","change24hPct":"2.5"}"""))
        assertEquals("M", named.mint)
        assertEquals("WAVE", named.name)
        assertEquals(2.5, named.change24hPct!!, 0.0)
    }

    @Test fun boardExtrasAndJupiterTokensHaveTheirDefaults() {
        val board = SurgeParsers.parseBoard(JSONObject("{}"))
        assertTrue(board.items.isEmpty())
        assertEquals("", board.updatedAtIso)
        assertFalse(board.stale)
        assertNull(SurgeParsers.parseExtras(JSONObject("""{"asOf":"","velocity":"x"}""")).let { it.asOf ?: it.velocity })
        val both = SurgeParsers.parseJupiterToken(JSONObject("""{"address":"J","logoURI":"u1","logoUri":"u2"}"""))
        assertEquals("u1", both.logoUrl)
        assertEquals(0, both.decimals)
        assertEquals("u2", SurgeParsers.parseJupiterToken(JSONObject("""{"logoURI":"","logoUri":"u2"}""")).logoUrl)
        assertNull(SurgeParsers.parseJupiterToken(JSONObject("{}")).logoUrl)
    }

    @Test fun figuresAreShortenedForDisplay() {
        assertEquals("$1.23M", formatCompact(1_234_567.0))
        assertEquals("$2.50B", formatCompact(2.5e9))
        assertEquals("$1.50K", formatCompact(1_500.0))
        assertEquals("$999.00", formatCompact(999.0))
        assertEquals("-$1.50K", formatCompact(-1_500.0))
        assertEquals("1.5", lamportsToSol("1500000000"))
        assertEquals("0.0052", lamportsToSol("5200000"))
        assertEquals("0", lamportsToSol("not lamports"))
        assertEquals("—", shortAddress(null))
        assertEquals("short", shortAddress("short"))
        assertEquals("7xKX…gAsU", shortAddress("7xKXtg2CW87d97TXJSDpbD5jBkheTqA83TZRuJosgAsU"))
    }

    @Test fun avatarColourIsFixedPerSeedAndGreenWhenBlank() {
        assertEquals(Color(0xFFE8B84B), avatarColor("AB"))
        assertEquals(avatarColor("WAVE"), avatarColor("WAVE"))
        assertEquals(SurgeGreen, avatarColor("  "))
    }

    @Test fun chipsShowTheirLabelsAndSignedChanges() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.setContent {
            Column {
                SurgeChip("hot")
                SurgeChip(null)
                ChangeChip(null)
                ChangeChip(-3.456)
            }
        }
        val s = ScreenDriver(activity).waitFor("HOT")
        listOf("—", "+0.00%", "−3.46%").forEach { assertTrue(it, s.has(it)) }
    }

    @Test fun moversSplitRisesFromFalls() {
        fun item(mint: String, change: Double?) = SurgeParsers.parseBoardItem(JSONObject().put("mint", mint).put("change24hPct", change))
        val items = listOf(item("a", 5.0), item("b", -2.0), item("c", null), item("d", 20.0), item("e", -9.0))
        assertEquals(listOf("d", "a", "c"), moversFor(items, "gainers").map { it.mint })
        assertEquals(listOf("e", "b"), moversFor(items, "losers").map { it.mint })
    }

    @Test fun watchlistToggleStarsThenUnstarsAndKeepsTheFields() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        val item = SurgeParsers.parseBoardItem(JSONObject("""{"mint":"M1","symbol":"WAVE","priceUsd":0.5,"tradeable":true,"surgeChip":"HOT"}"""))
        WatchlistStore.toggle(context, item)
        assertEquals(listOf(item), WatchlistStore.loadItems(context))
        WatchlistStore.toggle(context, item.copy(name = "other"))
        assertTrue(WatchlistStore.loadItems(context).isEmpty())
    }
}
