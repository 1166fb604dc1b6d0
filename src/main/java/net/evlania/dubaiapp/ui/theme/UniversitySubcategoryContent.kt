/*
 * Lays out one subcategory entry as a padded, full-width row with 8 dp gaps, vertically centred. A
 * small circular badge holding the icon comes first, followed by the entry's label. The pair's
 * first element is the label text, and its second supplies both the icon and its tint.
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

internal class UniversitySubcategoryContent(
    private val `value`: Pair<String, ColoredIcon>,
) {
    @Composable
        operator fun invoke(scope: ColumnScope) {
            val modifier: Modifier = Modifier.padding(12.dp)
                .fillMaxWidth()
            val horizontalArrangement: Arrangement.HorizontalOrVertical = Arrangement.spacedBy(8.dp)
            val start: Alignment.Vertical = Alignment.CenterVertically
            Row(
                modifier = modifier,
                horizontalArrangement = horizontalArrangement,
                verticalAlignment = start,
            ) {
                Surface(
                    Modifier.size(32.dp),
                    shape = CircleShape,
                    color = value.second.tint.copy(alpha = 0.1f),
                ) {
                    UniversitySubcategoryIcon(value)()
                }
                val key: String = value.first
                val overflow: TextOverflow = TextOverflow.Ellipsis
                val style: TextStyle = MaterialTheme.typography.bodyMedium
                // With softWrap off and maxLines at 1, long labels end in an ellipsis instead of
                // wrapping. Each row stays one line high.
                Text(
                    text = key,
                    overflow = overflow,
                    softWrap = false,
                    maxLines = 1,
                    style = style,
                )
            }
        }
}
