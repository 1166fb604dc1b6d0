/*
 * Lays out one subcategory entry as a single row inside 12 dp padding. A 32 dp circular badge
 * holds the icon, and the label follows it. The two are spaced 8 dp apart and centred vertically.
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

internal class BankSubcategoryRow(
    private val value: Pair<String, ColoredIcon>
) {
    @Composable
    operator fun invoke(
        scope: ColumnScope
    ) {
        // Padding comes before fillMaxWidth, so the row spans the card's width and the 12 dp sits
        // inside it.
        Row(
            modifier = Modifier
                .padding(12.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Round badge tinted with a faint version of the icon colour.
            Surface(
                modifier = Modifier.size(32.dp),
                shape = CircleShape,
                color = value.second.tint.copy(alpha = 0.1f)
            ) {
                BankSubcategoryIcon(value).invoke()
            }
            // Long labels are cut to one line with an ellipsis, so they never wrap and make the
            // card taller.
            Text(
                text = value.first,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
