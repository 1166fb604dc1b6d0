/*
 * Lays out one subcategory card body as a padded row: a round tinted badge holding the icon, then
 * the label. The badge and the icon both take their colour from the same ColoredIcon tint.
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

// Card body: tinted circular icon followed by a single-line label.
internal class RealEstateSubcategoryCardContent(
    private val value: Pair<String, ColoredIcon>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The first component is the visible label, and the second supplies the icon and its tint.
        val (key, colored) = this.value
        val modifier = Modifier
            .padding(12.dp)
            .fillMaxWidth()
        // Keeps an 8dp gap between the badge and the label.
        val horizontalArrangement = Arrangement.spacedBy(8.dp)
        val verticalAlignment = Alignment.CenterVertically
        Row(
            modifier = modifier,
            horizontalArrangement = horizontalArrangement,
            verticalAlignment = verticalAlignment,
        ) {
            val modifier3 = Modifier.size(32.dp)
            val shape = CircleShape
            val color = colored.tint
            // Same hue at 10% opacity, so the badge background is a faint wash behind the
            // full-tint icon.
            val color2 = color.copy(alpha = 0.1f)
            Surface(
                modifier = modifier3,
                shape = shape,
                color = color2,
            ) {
                // 8dp of padding on each side around a 16dp icon gives 8 + 16 + 8 = 32dp, which
                // exactly fills the badge. A null description makes screen readers skip the icon,
                // so the label describes the card.
                Icon(
                    imageVector = colored.icon,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(8.dp)
                        .size(16.dp),
                    tint = colored.tint,
                )
            }
            Text(
                text = key,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}
