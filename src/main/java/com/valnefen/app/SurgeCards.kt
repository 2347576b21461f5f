/*
 * Renders the token feed as Compose cards. TokenCardList lays items out in a LazyColumn keyed by
 * mint and passes each one to TokenCard, together with whether its mint is in the starred set and
 * a star callback bound to that item. TokenCard stacks an avatar coloured by avatarColor, the
 * symbol and name, an optional star button, the price with a ChangeChip, volume and liquidity, and
 * a SurgeChip with an optional source-link button. A tap on the card body converts the item with
 * toTokenDetail and hands it to onOpenToken, while the star and link buttons report through their
 * own callbacks. Starred state belongs to the caller, and the cards keep none of their own.
 */
package com.valnefen.app

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Launch
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/* ── Deterministic avatar colour from mint ─────────────────────────────────── */

private val AVATAR_PALETTE = listOf(
    Color(0xFF1FE0A6),
    Color(0xFFE8B84B),
    Color(0xFF6C8CFF),
    Color(0xFFFF7AB6),
    Color(0xFF9B7BFF),
    Color(0xFF4FD1C5),
    Color(0xFFFF9F45),
    Color(0xFF54C5FF),
)

/**
 * Computes a 31-multiplier rolling hash over the character codes, so a given seed always picks the
 * same palette entry. For example, "AB" gives 65, then 31*65+66 = 2081, and 2081 % 8 = 1, which is
 * the second colour.
 */
fun avatarColor(seed: String): Color {
    // Blank or whitespace-only seeds skip hashing and get SurgeGreen, which is not one of the
    // palette entries.
    if (seed.isBlank()) return SurgeGreen
    var hash = 0
    // Masking with 0x7fffffff after every step clears the sign bit that Int overflow can set, so
    // the modulo below never produces a negative index.
    for (c in seed) { hash = (31 * hash + c.code) and 0x7fffffff }
    return AVATAR_PALETTE[hash % AVATAR_PALETTE.size]
}

/* ── Signal chip ───────────────────────────────────────────────────────────── */

@Composable
fun SurgeChip(label: String?, modifier: Modifier = Modifier) {
    // (accent, text) colours for the chip label
    val (bg, fg) = when (label?.uppercase()) {
        "EXPLOSIVE" -> SurgeGold to Color(0xFF1A1205)
        "HOT"       -> SurgeGreen to Color(0xFF05140E)
        "CALM"      -> RnTextSecondary to Color(0xFF0A0E1A)
        "WARM"      -> SurgeCoral to Color(0xFF1A0510)
        else        -> RnTextSecondary to Color(0xFF0A0E1A)
    }
    // The 999.dp corner radius exceeds half the chip height, which gives fully round pill ends.
    // The fill and the border use the same accent at 16% and 50% alpha.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(999.dp))
            .background(bg.copy(alpha = 0.16f))
            .border(1.dp, bg.copy(alpha = 0.50f), RoundedCornerShape(999.dp))
            .padding(horizontal = 10.dp, vertical = 4.dp)
    ) {
        // A null label shows a dash. Labels are matched after uppercasing, so "hot" and "HOT" look
        // the same, and unknown labels fall back to the CALM colours.
        Text(
            text = (label ?: "—").uppercase(),
            color = fg,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

/* ── 24h change chip ───────────────────────────────────────────────────────── */

@Composable
fun ChangeChip(pct: Double?, modifier: Modifier = Modifier) {
    // A missing change is treated as 0.0, which counts as positive and renders as a green
    // "+0.00%".
    val v = pct ?: 0.0
    val positive = v >= 0.0
    val color = if (positive) SurgeGreen else SurgeCoral
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(999.dp))
            .background(color.copy(alpha = 0.14f))
            .padding(horizontal = 8.dp, vertical = 3.dp)
    ) {
        // The sign is written separately (a typographic minus for negatives) before the absolute
        // value with two decimals, so -3.456 becomes "−3.46%". String.format uses the default
        // locale for the decimal separator.
        Text(
            text = (if (positive) "+" else "−") +
                    String.format("%.2f", kotlin.math.abs(v)) + "%",
            color = color,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.labelMedium
        )
    }
}

/* ── Surge token card ──────────────────────────────────────────────────────── */

@Composable
fun TokenCard(
    item: SurgeTokenItem,
    onOpenToken: (TokenDetail) -> Unit,
    onSourceClick: (String) -> Unit,
    starred: Boolean = false,
    onToggleStar: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // The whole card is clickable, and the TokenDetail is built only when it is tapped. The border
    // modifier reuses the card's 16.dp shape so the outline follows the rounded corners.
    Card(
        onClick = { onOpenToken(item.toTokenDetail()) },
        modifier = modifier
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = RnBorder,
                shape = RoundedCornerShape(16.dp)
            ),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = RnCard),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(Modifier.padding(14.dp)) {

            /* ── Top row: avatar + name / symbol ── */
            Row(verticalAlignment = Alignment.CenterVertically) {

                // Initial-letter avatar with deterministic colour
                Box(
                    modifier = Modifier
                        .size(44.dp)
                        .clip(CircleShape)
                        .background(avatarColor(item.mint)),
                    contentAlignment = Alignment.Center
                ) {
                    // An empty symbol makes take(1) return an empty string, which the blank check
                    // below replaces with "?".
                    val initial = item.symbol.take(1).uppercase()
                    Text(
                        text = if (initial.isBlank()) "?" else initial,
                        color = Color(0xFF05140E),
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                }

                Spacer(Modifier.width(12.dp))

                // Weight 1f lets this column take the space between the avatar and the star
                // button, which gives the one-line name a bounded width to ellipsize within.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = item.symbol,
                        color = RnText,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Text(
                        text = item.name,
                        color = RnTextSecondary,
                        style = MaterialTheme.typography.bodySmall,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }

                // The star button appears only when a toggle callback is supplied. The starred
                // flag picks the icon, the gold or grey tint and the accessibility label together.
                if (onToggleStar != null) {
                    IconButton(onClick = onToggleStar, modifier = Modifier.size(36.dp)) {
                        Icon(
                            imageVector = if (starred) Icons.Filled.Star else Icons.Filled.StarBorder,
                            contentDescription = if (starred) "Unstar token" else "Star token",
                            modifier = Modifier.size(20.dp),
                            tint = if (starred) SurgeGold else RnTextSecondary
                        )
                    }
                }
            }

            Spacer(Modifier.height(10.dp))

            /* ── Price + 24h chip ── */
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Shows six decimals so very small prices stay visible: 0.00001234 becomes
                // "$0.000012". A null price shows a dash.
                val price = item.priceUsd?.let { "$" + String.format("%.6f", it) } ?: "—"
                Text(
                    text = price,
                    color = RnText,
                    fontWeight = FontWeight.ExtraBold,
                    style = MaterialTheme.typography.titleMedium
                )
                ChangeChip(item.change24hPct)
            }

            Spacer(Modifier.height(10.dp))

            /* ── Volume / liquidity ── */
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Missing volume and liquidity are passed to formatCompact as 0.0 instead of
                // showing a dash the way price does.
                Text(
                    text = "Vol ${formatCompact(item.volume24hUsd ?: 0.0)}",
                    color = RnTextSecondary,
                    style = MaterialTheme.typography.labelSmall
                )
                Text(
                    text = "Liq ${formatCompact(item.liquidityUsd ?: 0.0)}",
                    color = RnTextSecondary,
                    style = MaterialTheme.typography.labelSmall
                )
            }

            Spacer(Modifier.height(10.dp))

            /* ── Surge chip + action buttons ── */
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                SurgeChip(item.surgeChip)

                // The link button is left out when the URL is blank, so onSourceClick only ever
                // receives a non-blank URL.
                if (item.sourceUrl.isNotBlank()) {
                    IconButton(
                        onClick = { onSourceClick(item.sourceUrl) },
                        modifier = Modifier.size(34.dp)
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Launch,
                            contentDescription = "Open source",
                            modifier = Modifier.size(18.dp)
                        )
                    }
                }
            }
        }
    }
}

/* ── LazyColumn wrapper ────────────────────────────────────────────────────── */

@Composable
fun TokenCardList(
    items: List<SurgeTokenItem>,
    onOpenToken: (TokenDetail) -> Unit,
    onSourceClick: (String) -> Unit,
    starredSet: Set<String> = emptySet(),
    onToggleStar: ((SurgeTokenItem) -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // Fills the available space with 16.dp padding around the content and 10.dp gaps between
    // cards.
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Mint serves as the stable item key, so each mint must appear only once in the list,
        // since LazyColumn rejects duplicate keys. The per-item toggle is wrapped into a
        // no-argument lambda, and a null onToggleStar stays null so every card hides its star
        // button.
        items(items, key = { it.mint }) { item ->
            TokenCard(
                item = item,
                onOpenToken = onOpenToken,
                onSourceClick = onSourceClick,
                starred = item.mint in starredSet,
                onToggleStar = onToggleStar?.let { toggle -> { toggle(item) } }
            )
        }
    }
}
