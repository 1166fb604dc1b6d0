/*
 * Describes one drawn stroke: an id, its ordered points, an ARGB colour that defaults to white and
 * a width in pixels that defaults to 4.
 */
package net.evlania.dubaiapp.whiteboard

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

internal data class Stroke2D(
    val id: String,
    val points: List<Offset>,
    val colorArgb: Int = Color.White.toArgb(),
    val sizePx: Float = 4f
)
