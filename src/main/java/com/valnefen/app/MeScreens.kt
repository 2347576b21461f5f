/*
 * Builds the pieces of an about-style screen as stored composable lambdas rather than functions.
 * There is a back icon, a padded scrolling list of four explanatory sections, and separate items
 * for the title and version, a description, a handle row, a disclaimer and a credit. The list
 * lambda takes PaddingValues, matching a Scaffold content slot. The item lambdas carry a
 * LazyItemScope receiver, so each can be passed straight to LazyListScope.item. Every text section
 * goes through Prose with a heading and a body string.
 */
package com.valnefen.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * AutoMirrored flips the arrow in right-to-left layouts, and since the icon has no text label,
 * "Back" is what screen readers announce.
 */
internal val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
            tint = rnText,
        )
    }

/**
 * The incoming padding is applied before the fixed 16.dp, so the outer insets and the inner margin
 * add up instead of one replacing the other. spacedBy puts 14.dp only between items, not above the
 * first or below the last.
 */
internal val meScreenContent: @Composable (PaddingValues) -> Unit = { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            item {
                Prose(
                    "Velocity",
                    "Surge ranks tokens by velocity = 24h volume ÷ liquidity. " +
                        "A token with \$10M volume and \$1M liquidity has velocity 10 — it is " +
                        "trading 10× its liquidity in a day. Higher velocity means harder, more " +
                        "intense trading activity right now.",
                )
            }
            // No chip is computed here, since the thresholds are literal text. Read as written,
            // the previous section's example of 10M over 1M gives velocity 10, which clears 3.0
            // and is EXPLOSIVE. A velocity of exactly 0.4 is WARM because each bound is inclusive.
            item {
                Prose(
                    "Surge chips",
                    "Each token gets a surge chip from its velocity:\n" +
                        "• EXPLOSIVE — velocity ≥ 3.0\n" +
                        "• HOT — velocity ≥ 1.2\n" +
                        "• WARM — velocity ≥ 0.4\n" +
                        "• CALM — below 0.4\n" +
                        "• (UNKNOWN when liquidity is missing)",
                )
            }
            item {
                Prose(
                    "Cache & stale-serve",
                    "Board data is fetched from public market aggregators and cached with a " +
                        "live window. If a fresh fetch fails, the last good snapshot is served " +
                        "and marked stale so you know the numbers may be delayed. 'As-of' times " +
                        "show when data was produced.",
                )
            }
            // This section and disclaimerItem state the non-custodial and data-delay points
            // separately, so a wording change must be made in both.
            item {
                Prose(
                    "Not financial advice",
                    "Surge shows reported market data. It is not investment advice and not a " +
                        "recommendation to buy or sell. You trade non-custodially with your own " +
                        "wallet — Surge never holds your keys or funds.",
                )
            }
        }
    }

/**
 * The title and version are stacked in a plain Column, with the secondary colour marking the
 * version as the lesser line.
 */
internal val versionItem: @Composable LazyItemScope.() -> Unit = {
                Column {
                    Text(
                        "Surge",
                        color = rnText,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.headlineSmall,
                    )
                    // The version is a fixed string rather than one read from build metadata, so
                    // it changes only when this text is edited.
                    Text(
                        "Version 1.0.1",
                        color = rnTextSecondary,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }

internal val whatItem: @Composable LazyItemScope.() -> Unit = {
                Prose(
                    "What it is",
                    "Surge is the live volume-surge desk for Solana Mobile — it ranks Solana " +
                        "tokens by trading-activity intensity and 24h move so you can spot " +
                        "momentum before it trends.",
                )
            }

/**
 * Uses a ColumnScope receiver so it can fill a column-based container. No click handling is
 * attached at this level.
 */
internal val cardContent: @Composable ColumnScope.() -> Unit = {
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .padding(14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        Text(
                            "@example_app",
                            color = surgeGreen,
                            fontWeight = FontWeight.SemiBold,
                        )
                        // A null contentDescription keeps the icon out of accessibility
                        // announcements, so the handle text alone describes the row. SpaceBetween
                        // holds the icon at the far end.
                        Icon(
                            Icons.AutoMirrored.Filled.OpenInNew,
                            contentDescription = null,
                            tint = rnTextSecondary,
                        )
                    }
                }

internal val disclaimerItem: @Composable LazyItemScope.() -> Unit = {
                Prose(
                    "Disclaimer",
                    "Not financial advice. Surge is non-custodial: trades execute in your own " +
                        "wallet via the Solana Mobile Wallet Adapter. Reported data may be " +
                        "delayed or inaccurate.",
                )
            }

/**
 * Takes no parameters and reads no state, so its heading and body are fixed strings.
 */
internal val creditItem: @Composable LazyItemScope.() -> Unit = {
                Prose(
                    "Credit",
                    "Built on the AppFactory mobile template. App name: Surge.",
                )
            }
