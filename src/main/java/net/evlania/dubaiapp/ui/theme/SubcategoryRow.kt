/*
 * Lays out one subcategory as a single row: a circular 32 dp badge holding the icon, then the
 * label. The badge is tinted with the icon's colour and the label is trimmed to one line. Because
 * invoke extends ColumnScope, it can only be called with a ColumnScope receiver.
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

class SubcategoryRow(
    private val value: Pair<String, ColoredIcon>
) {

    @Composable
    operator fun ColumnScope.invoke() {
        // Padding is applied before fillMaxWidth, so the row keeps a 12 dp inset on every side
        // inside the full width, with 8 dp between the badge and the text.
        Row(
            modifier = Modifier
                .padding(12.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The badge background is the icon tint at 10% alpha, giving a pale disc of the same
            // colour. Its 32 dp size matches the icon's 8 dp padding on each side around 16 dp.
            Surface(
                modifier = Modifier.size(32.dp),
                shape = CircleShape,
                color = value.second.tint.copy(alpha = 0.1f)
            ) {
                SubcategoryIcon(value)()
            }

            // Long labels stay on one line and end in an ellipsis instead of wrapping.
            Text(
                text = value.first,
                style = MaterialTheme.typography.bodyMedium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
