/*
 * Renders the app's whole UI and routes between its screens with nothing but Compose state held in
 * SurgeApp. SurgeApp owns the wallet, the selected tab, the open token, the open Me sub-screen,
 * the search query and the movers direction, and picks one of three roots from them. MainShell
 * holds no state of its own: it shows the state it is given and reports changes through the
 * matching callbacks. SurgeApp also provides one LazyListState through LocalShellListState to
 * everything composed beneath it.
 */
package com.valnefen.app

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.ShowChart
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** List state shared with the screens below `SurgeApp`; it has to be provided by `SurgeApp`. */
val LocalShellListState = compositionLocalOf<LazyListState> {
    // Reading the local outside a provider throws IllegalStateException at composition time, so
    // there is no silent default list state.
    error("No LocalShellListState provided")
}

/**
 * Top-level app shell: a bottom tab bar (Surge / Movers / Search / Me) shared across every
 * tab, a token detail screen that replaces the shell while a token is open, and a separate
 * full-screen sub-flow for the Me tab's drill-in views. Routing is plain local state.
 */
@Composable
fun SurgeApp(walletController: WalletController) {
    // One instance serves the whole tree, so every screen that reads LocalShellListState gets the
    // same scroll position.
    val sharedScrollState = rememberLazyListState()
    // The provider wraps the theme and all three routes, so detail and sub-screen routes can read
    // the list state as well as the shell.
    CompositionLocalProvider(LocalShellListState provides sharedScrollState) {
    MaterialTheme(colorScheme = surgeDarkColorScheme) {
        Surface(color = rnBackground) {
            // load() runs only on first composition. After that, each route replaces the wallet
            // through onWalletChanged, and the new value flows back down on the next
            // recomposition.
            var wallet by remember { mutableStateOf(walletController.load()) }
            // Tab, sub-screen, query and direction use rememberSaveable and survive activity
            // recreation; wallet and detailToken use plain remember and are rebuilt on recreation.
            var selectedTab by rememberSaveable { mutableStateOf(MainTab.Surge) }
            var detailToken by remember { mutableStateOf<TokenDetail?>(null) }
            var meSubScreen by rememberSaveable { mutableStateOf<MeSubScreen?>(null) }
            // Search query and movers direction are held here and passed down to their tabs.
            var searchQuery by rememberSaveable { mutableStateOf("") }
            var moversDirection by rememberSaveable { mutableStateOf("gainers") }

            // Copies to locals because delegated vars can't be smart-cast, and the branches below
            // need non-null values.
            val detail = detailToken
            val subScreen = meSubScreen
            // Order matters: an open token beats an open sub-screen. For example, opening a token
            // from a sub-screen sets detailToken while meSubScreen stays set, so backing out of
            // the detail clears only detailToken and lands on the sub-screen again.
            when {
                detail != null -> TokenDetailRoute(
                    wallet = wallet,
                    walletController = walletController,
                    token = detail,
                    onBack = { detailToken = null },
                    onWalletChanged = { wallet = it },
                ).Content()
                subScreen != null -> MeSubScreenRoute(
                    screen = subScreen,
                    wallet = wallet,
                    walletController = walletController,
                    onBack = { meSubScreen = null },
                    onWalletChanged = { wallet = it },
                    onOpenToken = { detailToken = it },
                )
                else -> MainShell(
                    selectedTab = selectedTab,
                    onSelectTab = { selectedTab = it },
                    wallet = wallet,
                    walletController = walletController,
                    onWalletChanged = { wallet = it },
                    searchQuery = searchQuery,
                    onSearchQueryChange = { searchQuery = it },
                    moversDirection = moversDirection,
                    onMoversDirectionChange = { moversDirection = it },
                    onOpenToken = { detailToken = it },
                    onOpenMeSubScreen = { meSubScreen = it },
                )
            }
        }
    }
    }
}

/**
 * Stateless shell: each value/callback pair mirrors a state variable in SurgeApp, so nothing here
 * changes unless the parent updates its state.
 */
@Composable
fun MainShell(
    selectedTab: MainTab,
    onSelectTab: (MainTab) -> Unit,
    wallet: WalletState,
    walletController: WalletController,
    onWalletChanged: (WalletState) -> Unit,
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    moversDirection: String,
    onMoversDirectionChange: (String) -> Unit,
    onOpenToken: (TokenDetail) -> Unit,
    onOpenMeSubScreen: (MeSubScreen) -> Unit,
) {
    // Read during composition because the click lambda below runs outside composition, where
    // LocalContext.current can't be accessed.
    val context = LocalContext.current

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    when (selectedTab) {
                        // Only the Surge tab gets a two-line title with a subtitle; every other
                        // tab shows its label.
                        MainTab.Surge -> {
                            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                                Text("Surge", color = rnText, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                                Text(
                                    "What's moving on Solana",
                                    color = rnTextSecondary,
                                    style = MaterialTheme.typography.labelSmall,
                                )
                            }
                        }
                        else -> Text(
                            selectedTab.label,
                            color = rnText,
                            style = MaterialTheme.typography.titleLarge,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                },
                actions = {
                    IconButton(onClick = {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/app-account")))
                    }) {
                        // Tapping opens an external page with ACTION_VIEW, leaving the app for
                        // whatever activity handles the link.
                        Icon(Icons.Filled.Info, contentDescription = "Send feedback", tint = rnTextSecondary, modifier = Modifier.size(22.dp))
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = rnBackground),
            )
        },
        bottomBar = {
            // One bottom bar shared across all four tabs.
            NavigationBar(containerColor = rnCard, contentColor = rnText) {
                // Items appear in the enum's declaration order, so reordering MainTab reorders the
                // bar.
                MainTab.entries.forEach { tab ->
                    val selected = selectedTab == tab
                    // This when is an expression with no else branch, so adding a MainTab entry
                    // stops compilation until the entry is given an icon here and a screen below.
                    val icon = when (tab) {
                        MainTab.Surge -> Icons.Filled.Home
                        MainTab.Movers -> Icons.Filled.ShowChart
                        MainTab.Search -> Icons.Filled.Search
                        MainTab.Me -> Icons.Filled.Person
                    }
                    // Selection is derived from selectedTab on each recomposition. A tap only
                    // reports the tab upward, and the highlight moves once SurgeApp stores it.
                    NavigationBarItem(
                        selected = selected,
                        onClick = { onSelectTab(tab) },
                        icon = { Icon(icon, contentDescription = tab.label) },
                        label = { Text(tab.label) },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = surgeGreen,
                            selectedTextColor = surgeGreen,
                            indicatorColor = surgeGreen.copy(alpha = 0.14f),
                            unselectedIconColor = surgeMuted,
                            unselectedTextColor = surgeMuted,
                        ),
                    )
                }
            }
        },
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // Only the selected tab's screen is in composition. Switching tabs drops the previous
            // screen's local state, which is why the query and direction are hoisted to SurgeApp.
            when (selectedTab) {
                // Every tab that lists tokens opens them through the same onOpenToken, which sets
                // detailToken and makes SurgeApp swap the whole shell for the detail route.
                MainTab.Surge -> SurgeBoardScreen(onOpenToken = onOpenToken)
                // The stored direction starts as "gainers". It is handed back on each return to
                // the tab, and changes come back through onDirectionChange.
                MainTab.Movers -> MoversScreen(
                    initialDirection = moversDirection,
                    onDirectionChange = onMoversDirectionChange,
                    onOpenToken = onOpenToken,
                )
                // The query is fully controlled: typing reports through onQueryChange and the text
                // shown is whatever SurgeApp holds.
                MainTab.Search -> SearchScreen(
                    query = searchQuery,
                    onQueryChange = onSearchQueryChange,
                    onOpenToken = onOpenToken,
                )
                // Only the Me tab receives the wallet and controller, and only it can open
                // sub-screens.
                MainTab.Me -> MeScreen(
                    wallet = wallet,
                    walletController = walletController,
                    onWalletChanged = onWalletChanged,
                    onOpenMeSubScreen = onOpenMeSubScreen,
                )
            }
        }
    }
}
