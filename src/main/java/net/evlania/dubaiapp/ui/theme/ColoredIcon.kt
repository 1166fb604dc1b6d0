/*
 * Pairs a vector icon with the color used to tint it.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class ColoredIcon(
    val icon: ImageVector,
    val tint: Color
)
