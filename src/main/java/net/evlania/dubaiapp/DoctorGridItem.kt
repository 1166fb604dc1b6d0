/*
 * One doctor-grid tile: an icon, its title text and the icon's tint.
 */
package net.evlania.dubaiapp

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class DoctorGridItem(
    val icon: ImageVector,
    val title: String,
    val color: Color
)
