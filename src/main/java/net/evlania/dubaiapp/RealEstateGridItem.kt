/*
 * One tile of the real-estate grid: its icon, title and tint color.
 */
package net.evlania.dubaiapp

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class RealEstateGridItem(
    val icon: ImageVector,
    val title: String,
    val color: Color
)
