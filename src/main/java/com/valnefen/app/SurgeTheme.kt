/*
 * The app's colours and its dark Material colour scheme. RnColors.kt holds the names that the
 * shell and the Me sub-screens use.
 */
package com.valnefen.app

import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.graphics.Color

val SurgeGreen = Color(0xFF22C55E)
val SurgeGold = Color(0xFFE8B84B)
val SurgeCoral = Color(0xFFFF6B6B)
val RnText = Color(0xFFF2F4F8)
val RnTextSecondary = Color(0xFF9AA4B2)
val RnCard = Color(0xFF161B22)
val RnBorder = Color(0xFF2A313C)
val RnInputBg = Color(0xFF21262D)
val accentBlue = Color(0xFF6C8CFF)

val surgeDarkColorScheme = darkColorScheme(
    primary = SurgeGreen,
    onPrimary = Color(0xFF05140E),
    secondary = SurgeGold,
    background = rnBackground,
    onBackground = RnText,
    surface = rnBackground,
    onSurface = RnText,
    surfaceVariant = RnCard,
    onSurfaceVariant = RnTextSecondary,
    outline = RnBorder,
    error = SurgeCoral,
)
