package net.evlania.dubaiapp

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/** Bundles a Brush background with light and dark colors for cards, accents and toolbar. */
data class DefaultWallpaper(
    val light: Brush,
    val dark: Brush,
    val cardLight: Color,    // card color for the light theme
    val cardDark: Color,     // card color for the dark theme
    val accentLight: Color,  // accent color for the light theme
    val accentDark: Color,   // accent color for the dark theme
    val toolbarLight: Color, // toolbar color for the light theme
    val toolbarDark: Color   // toolbar color for the dark theme
) {
    /**
     * Each accessor returns the dark variant only when isDark is true. The background is a Brush,
     * so it can be a gradient, while card, accent and toolbar are solid colors.
     */
    fun forTheme(isDark: Boolean): Brush = if (isDark) dark else light
    fun cardFor(isDark: Boolean): Color = if (isDark) cardDark else cardLight
    fun accentFor(isDark: Boolean): Color = if (isDark) accentDark else accentLight
    fun toolbarFor(isDark: Boolean): Color = if (isDark) toolbarDark else toolbarLight
}
