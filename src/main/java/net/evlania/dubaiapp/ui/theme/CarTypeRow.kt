/*
 * Lays out one car type entry as a single row: a small circular badge holding the tinted icon,
 * followed by the name. The same color is used faintly for the badge background and at full
 * strength for the icon tint. The ColumnScope parameter lets an instance serve as the content
 * lambda of a card.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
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

class CarTypeRow(private val color: Color, private val name: String, private val icon: ImageVector): @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(
        cardScope: ColumnScope
    ) {
        Row(
            modifier = Modifier
                .padding(12f.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8f.dp)
        ) {
            // RoundedCornerShape(50) rounds each corner by half of the 32dp size, which makes a
            // circle, and 10% alpha keeps the badge a pale wash of the icon color.
            Surface(
                modifier = Modifier.size(32f.dp),
                shape = RoundedCornerShape(50),
                color = color.copy(alpha = (0.1f)),
                content = CarTypeIcon(icon, color)
            )
            // Long names stay on one line and end with an ellipsis instead of making the row
            // taller.
            Text(
                text = name,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
