/*
 * The colours under the names the shell, the Me sub-screens and the profile use, most of them the
 * same colours as SurgeTheme.kt's. They live in their own file, since a Kotlin file's top-level
 * getters may not differ only in the case of their first letter.
 */
package com.valnefen.app

import androidx.compose.ui.graphics.Color

val rnBackground = Color(0xFF0D1117)
val rnText = RnText
val rnTextSecondary = RnTextSecondary
val rnCard = RnCard
val rnLabel = Color(0xFF6E7681)
val surgeGreen = SurgeGreen
val surgeMuted = Color(0xFF8B949E)
val darkSurface = RnCard
val textMuted = RnTextSecondary
