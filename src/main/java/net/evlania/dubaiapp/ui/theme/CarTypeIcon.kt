/*
 * Draws a tinted vector icon that fills a 32dp circle, with 8dp of padding on each side of a 16dp
 * glyph.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

class CarTypeIcon(private val icon: ImageVector,
                  private val color: Color): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier
                .padding(8f.dp)
                .size(16f.dp),
            tint = color
        )
    }
}
