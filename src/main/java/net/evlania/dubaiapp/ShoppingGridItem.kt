/*
 * Holds the icon, label and tint of one category card in the shopping grid.
 */
package net.evlania.dubaiapp

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class ShoppingGridItem(
    val icon: ImageVector,
    val title: String,
    val color: Color
)
