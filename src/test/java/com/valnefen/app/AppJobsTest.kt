package com.valnefen.app

import android.content.Intent
import androidx.activity.compose.setContent
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** One test a job, through MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class AppJobsTest {
    companion object {
        private lateinit var backend: Process
        private lateinit var url: String

        @BeforeClass @JvmStatic fun startBackend() {
            Backend.start("SURGE_STALE_AFTER" to "1e12").let { backend = it.first; url = it.second }
        }

        @AfterClass @JvmStatic fun stopBackend() = backend.destroy()
    }

    @Before fun pointAtBackend() {
        System.setProperty("surge.api", url)
    }

    private fun launch() = ScreenDriver(Robolectric.buildActivity(MainActivity::class.java).setup().get())

    private fun ScreenDriver.connectOnMe() = click("Me").click("Connect Wallet").waitFor("Stand-in wallet")

    @Test fun startShowsTabsAndTheBoardByVelocity() {
        val s = launch().waitFor("WAVE")
        listOf("What's moving on Solana", "Surge", "Movers", "Search", "Me", "EXPLOSIVE").forEach { assertTrue(it, s.has(it)) }
        val texts = s.texts()
        assertTrue(texts.indexOf("WAVE") < texts.indexOf("FROG") && texts.indexOf("FROG") < texts.indexOf("EMBR"))
        assertFalse(s.has("Offline data"))
    }

    @Test fun boardShowsTheErrorThenRetriesAndMarksAStaleSnapshot() {
        System.setProperty("surge.api", "http://127.0.0.1:9/api")
        val s = launch().waitFor("Retry")
        System.setProperty("surge.api", url)
        s.click("Retry").waitFor("WAVE")
        val (stale, staleUrl) = Backend.start("SURGE_STALE_AFTER" to "-1")
        try {
            System.setProperty("surge.api", staleUrl)
            launch().waitFor("WAVE").waitFor("Offline data")
        } finally {
            stale.destroy()
        }
    }

    @Test fun moversSwitchesBetweenGainersAndLosers() {
        val s = launch().click("Movers").waitFor("FROG")
        assertFalse(s.has("MOSS"))
        s.click("Losers").waitFor("MOSS")
        assertFalse(s.has("FROG"))
        assertTrue(s.texts().indexOf("MOSS") < s.texts().indexOf("KITE"))
        assertTrue(s.has("−8.40%"))
    }

    @Test fun searchFindsFallsBackToJupiterAndSaysNoMatch() {
        val s = launch().click("Search")
        s.click("Search")
        assertTrue(s.has("Search the Solana universe"))
        s.type("Search Solana tokens", "kite").click("Search").waitFor("Results (1)")
        assertTrue(s.has("Kite Protocol"))
        s.type("Search Solana tokens", "pixel").click("Search").waitFor("Jupiter results (1)")
        assertTrue(s.has("PIXL"))
        s.type("Search Solana tokens", "zzzz").click("Search").waitFor("No matches")
        System.setProperty("surge.api", "http://127.0.0.1:9/api")
        s.click("Search").waitFor("Retry")
    }

    @Test fun tokenDetailStarsSwapsAndGoesBack() {
        val s = launch().connectOnMe().click("Surge").waitFor("WAVE").click("WAVE")
        s.waitFor("Tidewave").waitFor("Market cap")
        s.click("Star token").waitFor("Unstar token")
        s.click("Swap SOL for WAVE").waitFor("Swap submitted")
        assertTrue(s.has("expected 3562.9454 WAVE"))
        s.click("Back").waitFor("What's moving on Solana")
        val restarted = launch().click("Me").click("Watchlist").waitFor("WAVE")
        restarted.click("Unstar token").waitFor("No starred tokens yet")
    }

    @Test fun createsATokenFromAPost() {
        val s = launch().connectOnMe().click("Create").waitFor("Post URL")
        s.type("Post URL", "https://x.com/devonbuilds/posts").click("Fetch Post").waitFor("Not a post link")
        s.type("Post URL", "https://x.com/devonbuilds/status/1870000000000000002").click("Fetch Post").waitFor("Devon Park")
        s.type("Amount (SOL)", "0,5").click("Create Token", 0).waitFor("Invalid amount")
        s.type("Amount (SOL)", "0.5").click("Create Token", 0).waitFor("Token creation submitted")
        s.click("Create Token", 0).waitFor("already created")
    }

    @Test fun walletConnectsDisconnectsAndShowsAFailure() {
        val s = launch().connectOnMe()
        assertTrue(s.texts().any { it.contains("…") })
        s.click("Disconnect").waitFor("Connect Wallet")
        assertFalse(s.has("Stand-in wallet"))
        val failing = object : WalletController {
            override fun load() = WalletState()
            override suspend fun connect(): WalletState = error("no wallet app")
            override suspend fun disconnect() = WalletState()
            override suspend fun signAndSendTransaction(transaction: ByteArray) = error("no wallet app")
        }
        (s.activity as MainActivity).setContent { SurgeApp(failing) }
        s.waitFor("WAVE").click("Me").click("Connect Wallet").waitFor("Wallet connection failed")
    }

    @Test fun methodologyAndAboutOpenAndGoBack() {
        val s = launch().click("Me").click("Methodology").waitFor("Two complementary lists")
        s.click("Back").waitFor("Watchlist").click("About").waitFor("Version 1.0.1")
        assertTrue(s.has("Credit"))
        s.click("Comments & Bugs")
        assertEquals("https://x.com/example_handle", shadowOf(s.activity).nextStartedActivity.dataString)
        s.click("Back").waitFor("Methodology")
    }

    @Test fun profileListsPoolsAndCollectsFees() {
        val s = launch().connectOnMe().click("Create").waitFor("Post URL")
        s.type("Post URL", "https://x.com/maraquill/status/1870000000000000001").click("Fetch Post").waitFor("Mara Quill")
        s.click("Create Token", 0).waitFor("Token creation submitted")
        s.click("Back").click("Profile").waitFor("Total: 0.0052 SOL")
        assertTrue(s.has("QUIL") && s.has("My Tokens (1)"))
        s.click("Collect").waitFor("Fee claim submitted").waitFor("Total: 0 SOL")
        s.click("Collect").waitFor("Nothing to claim for this pool")
        s.click("Sync balances").waitFor("Stand-in wallet")
    }

    @Test fun sourceFeedbackAndFollowLinksOpenThroughIntents() {
        val s = launch().waitFor("WAVE")
        s.click("Open source")
        assertEquals("https://www.geckoterminal.com/solana?q=CLV92Q9W5PAGsNp9vHArd1rAmAUrGkL3DkoJx4HH5BdH", shadowOf(s.activity).nextStartedActivity.dataString)
        s.click("Send feedback")
        val feedback = shadowOf(s.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, feedback.action)
        assertEquals("https://social.example/app-account", feedback.dataString)
        s.click("Me").click("Follow Surge on X")
        assertEquals("https://x.com/sample_account", shadowOf(s.activity).nextStartedActivity.dataString)
    }
}
