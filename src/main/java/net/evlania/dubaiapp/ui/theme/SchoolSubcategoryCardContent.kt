/*
 * Draws the inner row of a school subcategory card: a tinted circular icon badge followed by a
 * single-line label. The pair given to the constructor supplies both, with the first element as
 * the label and the second as the icon and its tint. The layout uses 12dp padding, 8dp spacing and
 * a 32dp circle. No click handling is done here.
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

internal class SchoolSubcategoryCardContent(
    private val value: Pair<String, ColoredIcon>
) {
    @Composable
    operator fun invoke(
        cardScope: ColumnScope
    ) {
        Row(
            modifier = Modifier
                .padding(12.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The circle is filled with the icon tint at 10% alpha. The icon's 8dp padding on each
            // side plus its 16dp size fills the 32dp circle exactly.
            Surface(
                modifier = Modifier.size(32.dp),
                shape = CircleShape,
                color = value.second.tint.copy(alpha = 0.1f)
            ) {
                Icon(
                    imageVector = value.second.icon,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(8.dp)
                        .size(16.dp),
                    tint = value.second.tint
                )
            }
            // The label is held to one line and ends with an ellipsis when it is too long.
            Text(
                text = value.first,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
