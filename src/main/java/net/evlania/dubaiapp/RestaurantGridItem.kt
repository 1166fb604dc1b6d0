/*
 * Icon, title and tint for one restaurant grid tile.
 */
package net.evlania.dubaiapp

import androidx.compose.ui.graphics.Color

data class RestaurantGridItem(
    val icon: androidx.compose.ui.graphics.vector.ImageVector,
    val title: String,
    val color: Color
)
