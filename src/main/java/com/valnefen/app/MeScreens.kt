/*
 * Builds the pieces of an about-style screen as stored composable lambdas rather than functions.
 * There is a back icon, a padded scrolling list of four explanatory sections, and separate items
 * for the title and version, a description, a handle row, a disclaimer and a credit. The list
 * lambda takes PaddingValues, matching a Scaffold content slot. The item lambdas carry a
 * LazyItemScope receiver, so each can be passed straight to LazyListScope.item. Every text section
 * goes through Prose with a heading and a body string.
 *
 * Renders the Me tab's sub-screens. MeSubScreenRoute picks one of five screens from the
 * MeSubScreen value, and each screen wraps its body in SubScreenScaffold, which adds a titled top
 * bar whose back button calls the caller's onBack. The Watchlist screen reads starred tokens from
 * WatchlistStore into Compose state and shows either an empty state or a keyed list of TokenCards,
 * reading the store again after every star toggle. The Methodology and About screens show static
 * titled sections through Prose, and About also has a tappable card that opens an external
 * profile.
 */
package com.valnefen.app

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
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

/**
 * The when is the function's expression body, so it must cover every MeSubScreen case, and a new
 * case will not compile until it gets a branch here.
 */
@Composable
fun MeSubScreenRoute(
    screen: MeSubScreen,
    wallet: WalletState,
    walletController: WalletController,
    onBack: () -> Unit,
    onWalletChanged: (WalletState) -> Unit,
    onOpenToken: (TokenDetail) -> Unit,
) = when (screen) {
    MeSubScreen.Watchlist -> WatchlistScreen(onBack = onBack, onOpenToken = onOpenToken)
    MeSubScreen.Methodology -> MethodologyScreen(onBack = onBack)
    MeSubScreen.About -> AboutScreen(onBack = onBack)
    MeSubScreen.Create -> SubScreenScaffold("Create", onBack) { pad ->
        Box(Modifier.padding(pad)) { CreateScreen(wallet = wallet, walletController = walletController) }
    }
    MeSubScreen.Profile -> SubScreenScaffold("Profile", onBack) { pad ->
        Box(Modifier.padding(pad)) { ProfileTabScreen(wallet, walletController, onWalletChanged).Content() }
    }
}

/**
 * The content lambda receives the Scaffold's inner padding, and each caller applies it with
 * padding(pad) so the body is not drawn under the top bar.
 */
@Composable
fun SubScreenScaffold(title: String, onBack: () -> Unit, content: @Composable (PaddingValues) -> Unit) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title, color = rnText, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack, content = backIcon)
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = rnBackground),
            )
        },
        content = content,
    )
}

@Composable
fun WatchlistScreen(onBack: () -> Unit, onOpenToken: (TokenDetail) -> Unit) {
    val context = LocalContext.current
    // remember runs the load only on the first composition, so later recompositions do not re-read
    // the store. The list changes only when starred is reassigned after a toggle.
    var starred by remember { mutableStateOf(WatchlistStore.loadItems(context)) }
    SubScreenScaffold("Watchlist", onBack) { pad ->
        // Opens a source link; failures (e.g. no app to handle it) are ignored.
        val onSourceClick: (String) -> Unit = remember(context) {
            { url ->
                runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
            }
        }
        if (starred.isEmpty()) {
            Box(Modifier.fillMaxSize().padding(pad), contentAlignment = Alignment.Center) {
                EmptyState("No starred tokens yet", "Tap the star on any token to save it here.")
            }
        } else {
            // The set is built from starred itself, so every row in the list is looked up against
            // the mints of the currently loaded items.
            val starredSet = starred.map { it.mint }.toSet()
            LazyColumn(
                Modifier.fillMaxSize().padding(pad),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The mint is used as the item key, and LazyColumn requires keys to be unique. Two
                // stored items with the same mint would break the list.
                items(starred, key = { it.mint }) { item ->
                    TokenCard(
                        item,
                        onOpenToken,
                        onSourceClick,
                        starredSet.contains(item.mint),
                        {
                            // The toggle is written to the store first, and the list is then read
                            // back from it. This keeps the screen matching the store instead of
                            // editing the list locally. Reassigning starred triggers
                            // recomposition, and if the reloaded list is empty the empty state
                            // replaces the list.
                            WatchlistStore.toggle(context, item)
                            starred = WatchlistStore.loadItems(context)
                        },
                    )
                }
            }
        }
    }
}

@Composable
fun MethodologyScreen(onBack: () -> Unit) {
    SubScreenScaffold("Methodology", onBack) { pad ->
        Column(Modifier.fillMaxSize().padding(pad).padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            Prose("Two complementary lists", "Trending ranks tokens by market momentum — price change and 24h change. Volume ranks by absolute 24h on-chain volume.")
            Prose("Data sources", "Rankings are built from DexPaprika: get_top_tokens (volume_24h) and filter_tokens (network=solana, price_change_5m ≥ 0) for trending.")
            Prose("Metadata enrichment", "Token names, symbols, and logos come from get_tokens_multi_prices, then fall back to the Solana TokenListProvider registry and finally a Jupiter direct-API fetch for any remaining unknowns.")
            Prose("Caching & refresh", "The lists are cached in a cloud backend and refreshed on a schedule (~every 5 minutes) so everyone sees the same up-to-date set.")
            // The disclaimer text is duplicated word for word in AboutScreen, so change both
            // together.
            Prose("Disclaimer", "Surge does not directly endorse any individual listed token. We are a data and discovery tool only. Trading tokens such as those providing exposure to individual volatile assets, such as equity tokens, is highly risky. Do not invest more than you are able to lose entirely. All investment decisions carry the risk of total loss — DYOR.")
        }
    }
}

@Composable
fun AboutScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    SubScreenScaffold("About", onBack) { pad ->
        LazyColumn(Modifier.fillMaxSize().padding(pad).padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            item(content = versionItem)
            item(content = whatItem)
            item { Prose("Surge Discover", "Get the latest Solana tokens surging in 24h, and most traded.") }
            item { Prose("Built for mobile", "Includes mobile-native swaps directly from favorites.") }
            item {
                Card(
                    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://x.com/example_handle")))
                    },
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = rnCard),
                ) {
                    Column(Modifier.padding(horizontal = 14.dp, vertical = 12.dp)) {
                        Text("Comments & Bugs", color = rnText, fontWeight = FontWeight.Bold)
                        // padding(2.dp) on an empty Spacer adds 2dp on each side, which leaves a
                        // 4dp gap between the two texts.
                        Spacer(Modifier.padding(2.dp))
                        Text("@example_handle", color = surgeGreen, style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }
            item { Prose("Disclaimer", "Surge does not directly endorse any individual listed token. We are a data and discovery tool only. Trading tokens such as those providing exposure to individual volatile assets, such as equity tokens, is highly risky. Do not invest more than you are able to lose entirely. All investment decisions carry the risk of total loss — DYOR.") }
            item {
                Text(
                    "Data powered by DexPaprika · liquidity, volume, and trade data sourced from decentralized exchanges (Raydium, Orca, Meteora) via the DexPaprika network.",
                    color = rnLabel,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            item(content = creditItem)
        }
    }
}

@Composable
fun Prose(title: String, body: String) {
    Column {
        Text(title, color = surgeGreen, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        // Same sizing trick as in the About card: 4dp of padding on each side gives an 8dp gap
        // between the title and the body.
        Spacer(Modifier.padding(4.dp))
        Text(body, color = rnText, style = MaterialTheme.typography.bodyMedium)
    }
}
