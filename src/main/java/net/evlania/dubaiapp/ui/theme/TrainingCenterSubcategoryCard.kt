/*
 * Draws the inside of a subcategory card as one padded row. On the left is a 32dp circle holding
 * the icon, filled with the icon's tint at 10% alpha. Next to it is the label from the pair's
 * first value, cut to one line with an ellipsis. Items in the row are spaced 8dp apart and centred
 * vertically.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

internal class TrainingCenterSubcategoryCard(
    private val value: Pair<String, ColoredIcon>
) {
    /**
     * The ColumnScope argument is never read here. It only lets the Card content lambda pass its
     * receiver in.
     */
    @Composable
    operator fun invoke(thisCard: ColumnScope) {
        Row(
            modifier = Modifier.padding(12.dp).fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Tinted circular badge behind the subcategory icon
            Surface(
                modifier = Modifier.size(32.dp),
                shape = CircleShape,
                color = value.second.tint.copy(alpha = 0.1f)
            ) {
                // The icon's 8dp padding plus its 16dp size fill the 32dp circle exactly: 8 + 16 +
                // 8 = 32.
                TrainingCenterSubcategoryIcon(value)()
            }
            Text(
                text = value.first,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
