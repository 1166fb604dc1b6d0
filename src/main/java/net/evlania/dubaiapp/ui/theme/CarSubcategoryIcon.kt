/*
 * Draws a ColoredIcon's vector in its own tint, with no accessibility description.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun CarSubcategoryIcon(icon: ColoredIcon) {
    // 8dp padding on each side plus the 16dp glyph totals 32dp.
    Icon(imageVector = icon.icon, contentDescription = null, modifier = Modifier.padding(8.dp).size(16.dp), tint = icon.tint)
}
