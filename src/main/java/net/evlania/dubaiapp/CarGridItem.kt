/*
 * Holds one car-service grid cell: its icon, tint, and the title shown and passed on click.
 */
package net.evlania.dubaiapp

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class CarGridItem(
    val icon: ImageVector,
    val title: String,
    val color: Color
)
