/*
 * Lays out one subcategory row from a label-and-icon pair: a circular icon badge followed by a
 * one-line label. The badge fills with the icon's tint at 10% opacity and draws the icon on top in
 * full tint.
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

class HospitalSubcategoryCard(
    private val it: Pair<String, ColoredIcon>
) {
    @Composable
    operator fun invoke(
        cardScope: ColumnScope
    ) {
        Row(
            modifier = Modifier
                .padding(12.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The circle is 32dp. The icon inside gets 8dp of padding on each side around a 16dp
            // glyph, so 8+16+8 fills it exactly.
            Surface(
                modifier = Modifier.size(32.dp),
                shape = CircleShape,
                color = it.second.tint.copy(alpha = 0.1f)
            ) {
                Icon(
                    imageVector = it.second.icon,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(8.dp)
                        .size(16.dp),
                    tint = it.second.tint
                )
            }
            // Long labels stay on one line and end in an ellipsis instead of wrapping.
            Text(
                text = it.first,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }

}
