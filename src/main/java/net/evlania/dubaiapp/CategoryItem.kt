/*
 * Holds one category's Persian and English names, icon and tint color.
 */
package net.evlania.dubaiapp

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class CategoryItem(
    val persianName: String,
    val englishName: String,
    val icon: ImageVector,
    val color: Color
)
