/*
 * The small building blocks the screens share: full-screen loading, error and empty states, an
 * inline error with a retry, a placeholder card, a section title, the stale-data banner, and
 * IconSymbol, which draws the Material icon for a symbol name.
 */
package com.valnefen.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Fills the space it gets, pads it by 24dp and centres a column with 10dp gaps; the loading, error
 * and empty states all draw through it.
 */
@Composable
private fun CenteredColumn(content: @Composable () -> Unit) {
    Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(10.dp)) {
            content()
        }
    }
}

/**
 * An indeterminate spinner with a caption; it never ends on its own, the caller replaces it when
 * loading stops.
 */
@Composable
fun LoadingState(message: String) = CenteredColumn {
    CircularProgressIndicator(color = SurgeGreen)
    Text(message, color = RnTextSecondary)
}

/**
 * The button only calls onRetry; the caller reruns its load, as MoversScreen does.
 */
@Composable
fun ErrorState(message: String, onRetry: () -> Unit) = CenteredColumn {
    Text(message, color = SurgeCoral, textAlign = TextAlign.Center)
    Button(onClick = onRetry) { Text("Retry") }
}

@Composable
fun EmptyState(title: String, subtitle: String? = null) = CenteredColumn {
    Text(title, color = RnText, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
    // The subtitle line is drawn only when one is given.
    subtitle?.let { Text(it, color = RnTextSecondary, textAlign = TextAlign.Center) }
}

@Composable
fun InlineErrorState(message: String, onRetry: () -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the message all the width the button leaves, so a long message wraps
        // instead of pushing Retry off the row.
        Text(message, color = SurgeCoral, modifier = Modifier.weight(1f))
        TextButton(onClick = onRetry) { Text("Retry") }
    }
}

@Composable
fun LoadingCard(height: Dp) {
    // clip comes before background so the fill takes the rounded corners; the height is the
    // caller's, to match the card it stands in for.
    Box(
        Modifier.fillMaxWidth().padding(vertical = 4.dp).height(height)
            .clip(RoundedCornerShape(8.dp)).background(darkSurface)
    )
}

/**
 * Emits a Text and a 6dp Spacer into the caller's layout, so the gap falls below the title only
 * inside a Column.
 */
@Composable
fun SectionTitle(text: String) {
    Text(text, color = RnText, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
    Spacer(Modifier.height(6.dp))
}

@Composable
fun OfflineStaleBanner() {
    // Clip, then the 12% gold fill, then padding, so the text sits 12dp inside the tinted rounded
    // box.
    Text(
        "Offline data: showing the last good snapshot, figures may be delayed.",
        color = SurgeGold,
        style = MaterialTheme.typography.bodySmall,
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp))
            .background(SurgeGold.copy(alpha = 0.12f)).padding(12.dp),
    )
}

/** Draws the Material icon that stands for a symbol name such as "magnifyingglass". */
@Composable
fun IconSymbol(name: String, size: Int) {
    // Only "magnifyingglass" has its own icon; any other name draws Info.
    val icon = when (name) {
        "magnifyingglass" -> Icons.Filled.Search
        else -> Icons.Filled.Info
    }
    // contentDescription is null, so accessibility services skip the icon; size is taken as dp.
    Icon(icon, contentDescription = null, tint = RnTextSecondary, modifier = Modifier.size(size.dp))
}
