/*
 * Draws one specification row: a small circular badge that holds the icon, followed by the name on
 * one line. A single color sets both the badge fill, at low alpha, and the icon tint, so the two
 * always match.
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

private class SpecificationItemContent(
    private val color: Color,
    private val name: String,
    private val icon: ImageVector,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The row fills the width inside 12dp padding and leaves 8dp between badge and text, both
        // centered vertically.
        Row(
            modifier = Modifier
                .padding(12.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The fill is the same color at 0.1 alpha, a faint wash behind the full-strength icon.
            Surface(
                modifier = Modifier.size(32.dp),
                shape = CircleShape,
                color = color.copy(alpha = 0.1f)
            ) {
                // 8dp padding on each side plus the 16dp icon adds up to the 32dp circle, so the
                // icon sits centered; it has no content description.
                Icon(
                    modifier = Modifier
                        .padding(8.dp)
                        .size(16.dp), imageVector = icon, contentDescription = null, tint = color
                )
            }
            // Long names stay on one line and end in an ellipsis instead of wrapping.
            Text(
                text = name,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
