/*
 * Draws one row inside a Column: a tinted round badge holding the icon, then the name on one line.
 * The class holds the colour, name and icon. Its Content extension can only be called from a
 * ColumnScope.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

class BuilderCardContent(
    private val color: Color,
    private val name: String,
    private val icon: ImageVector,
) {
    @Composable
    fun ColumnScope.Content() {
        Row(
            modifier = Modifier
                .padding(12.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The badge fills with the same colour at 10% alpha, so the full-colour icon sits on a
            // faint tint of itself.
            Surface(
                modifier = Modifier.size(32.dp),
                shape = CircleShape,
                color = color.copy(alpha = 0.1f),
            ) {
                // Each side gets 8dp of padding around the 16dp icon, which fills the 32dp circle
                // exactly. With a null contentDescription, accessibility services read only the
                // name beside it.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(8.dp)
                        .size(16.dp),
                    tint = color,
                )
            }
            // Long names are cut to one line ending in an ellipsis, so the row keeps the same
            // height.
            Text(
                text = name,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
