/*
 * One entertainment-grid tile: an icon, its title text and the icon's tint.
 */
package net.evlania.dubaiapp

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class DownBayGridItem(
    val icon: ImageVector,
    val title: String,
    val color: Color
)
