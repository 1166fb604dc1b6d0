/*
 * Holds one search-grid tile's icon, title, tint and category slug; the slug defaults to empty.
 */
package net.evlania.dubaiapp

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class SearchGridItem(
    val icon: ImageVector,
    val title: String,
    val color: Color,
    val slug: String = ""
)
