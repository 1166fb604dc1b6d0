package net.evlania.dubaiapp

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** One tile of the pharmacy grid: its icon, title and icon tint. */
data class PharmacyGridItem(
    val icon: ImageVector,
    val title: String,
    val color: Color
)
