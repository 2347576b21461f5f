/*
 * Builds the profile tab as one scrolling list: a wallet card on top, then tappable rows that open
 * sub-screens or an external page. The caller owns the `WalletState`; this screen only reads it
 * and reports each new state through `onWalletChanged`, so the card changes only after the caller
 * passes the updated state back in. Connect and disconnect run `WalletController` calls in a
 * coroutine tied to this composition. `MeRow` draws each navigation row and forwards its tap to
 * the lambda it is given.
 */
package com.valnefen.app

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

@Composable
fun MeScreen(
    wallet: WalletState,
    walletController: WalletController,
    onWalletChanged: (WalletState) -> Unit,
    onOpenMeSubScreen: (MeSubScreen) -> Unit,
) {
    val context = LocalContext.current
    // The scope is cancelled when this composable leaves the composition, so a pending connect or
    // disconnect started here stops along with it.
    val scope = rememberCoroutineScope()
    // Each top-level `item` is one card, with 16dp of padding around the list and 14dp between
    // cards.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, RnBorder, RoundedCornerShape(16.dp)),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = RnCard),
            ) {
                Column(Modifier.padding(16.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(
                            modifier = Modifier
                                .size(44.dp)
                                .clip(CircleShape)
                                .background(RnInputBg),
                            contentAlignment = Alignment.Center,
                        ) {
                            Icon(Icons.Default.AccountBalanceWallet, null, Modifier.size(24.dp), SurgeGreen)
                        }
                        Spacer(Modifier.width(12.dp))
                        Text("Wallet", color = RnText, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                    }
                    Spacer(Modifier.height(12.dp))
                    // The card shows one of two branches depending on `connected`, and any error
                    // message follows below either branch.
                    if (wallet.connected) {
                        Text(
                            text = shortAddress(wallet.publicKey),
                            color = RnText,
                            fontWeight = FontWeight.SemiBold,
                        )
                        // The label is shown only when it is non-null and contains non-whitespace
                        // text, so an empty label takes no vertical space.
                        wallet.accountLabel?.takeIf { it.isNotBlank() }?.let {
                            Text(it, color = RnTextSecondary, style = MaterialTheme.typography.bodySmall)
                        }
                        Spacer(Modifier.height(12.dp))
                        // Goes through disconnectWallet, which publishes a connecting state before
                        // whatever `disconnect()` returns.
                        Button(
                            onClick = {
                                scope.launch {
                                    disconnectWallet(onWalletChanged, wallet, walletController)
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(10.dp),
                        ) {
                            Text("Disconnect")
                        }
                    } else {
                        Text(
                            "Connect your Solana Mobile wallet to trade and star tokens.",
                            color = RnTextSecondary,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        Spacer(Modifier.height(12.dp))
                        // The button posts state twice per tap: first a copy marked as connecting,
                        // then the result of the connect attempt.
                        Button(
                            onClick = {
                                scope.launch {
                                    // Setting `connecting` disables the button and switches its
                                    // label once the caller recomposes with this state. Clearing
                                    // `error` hides a message left from an earlier failed attempt
                                    // while the new one runs.
                                    onWalletChanged(wallet.copy(connecting = true, error = null))
                                    // Any exception from `connect()` is turned into a fresh
                                    // `WalletState` that carries only the failure text, so the
                                    // caller always receives a second update.
                                    val next = runCatching { walletController.connect() }
                                        .getOrElse { WalletState(error = "Wallet connection failed") }
                                    onWalletChanged(next)
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !wallet.connecting,
                            shape = RoundedCornerShape(10.dp),
                        ) {
                            Text(
                                if (wallet.connecting) "Connecting…" else "Connect Wallet",
                                color = Color(0xFF05140E),
                                fontWeight = FontWeight.Bold,
                            )
                        }
                    }
                    // The error line sits below whichever branch was drawn. Because connect clears
                    // `error` before it starts, the line disappears while an attempt is in
                    // progress.
                    wallet.error?.let { err ->
                        Spacer(Modifier.height(8.dp))
                        Text(err, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }

        // Each of the next three rows only reports which `MeSubScreen` to open, and the caller
        // performs the navigation.
        item {
            MeRow(Icons.Default.Star, "Watchlist", "Tokens you starred on this device") {
                onOpenMeSubScreen(MeSubScreen.Watchlist)
            }
        }
        item {
            MeRow(Icons.Default.MenuBook, "Methodology", "How Surge ranks momentum") {
                onOpenMeSubScreen(MeSubScreen.Methodology)
            }
        }
        item {
            MeRow(Icons.Default.Info, "About", "App version and disclosures") {
                onOpenMeSubScreen(MeSubScreen.About)
            }
        }
        item {
            MeRow(Icons.Default.Add, "Create", "Launch a token from a post") {
                onOpenMeSubScreen(MeSubScreen.Create)
            }
        }
        item {
            MeRow(Icons.Default.Person, "Profile", "Your tokens and creator fees") {
                onOpenMeSubScreen(MeSubScreen.Profile)
            }
        }
        item {
            MeRow(Icons.AutoMirrored.Filled.OpenInNew, "Follow Surge on X", "@sample_account") {
                // Uses the composable's `LocalContext` to start an `ACTION_VIEW` intent, so the
                // link opens in whatever app handles that URL rather than inside this screen.
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://x.com/sample_account")),
                )
            }
        }
    }
}

/**
 * Draws one bordered, full-width card row: a leading icon, a title with a subtitle below it, and a
 * trailing chevron.
 */
@Composable
fun MeRow(
    icon: ImageVector,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, RnBorder, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = RnCard),
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(icon, null, Modifier.size(22.dp), SurgeGreen)
            Spacer(Modifier.width(14.dp))
            // `weight(1f)` gives the text column all the width left after both icons, which keeps
            // the chevron at the right edge and makes long text wrap rather than push the chevron
            // aside.
            Column(Modifier.weight(1f)) {
                Text(title, color = RnText, fontWeight = FontWeight.SemiBold)
                Text(subtitle, color = RnTextSecondary, style = MaterialTheme.typography.bodySmall)
            }
            Icon(Icons.Default.ChevronRight, null, Modifier.size(20.dp), RnTextSecondary)
        }
    }
}
