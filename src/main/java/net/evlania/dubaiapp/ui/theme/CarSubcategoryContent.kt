/*
 * Lays out one subcategory entry as a padded row: a 32dp tinted circle holding the icon, then the
 * label. value.first is the label text, and value.second is the ColoredIcon that colours both the
 * circle and the glyph.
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

@Composable
private fun ColumnScope.CarSubcategoryContent(value: Pair<String, ColoredIcon>) {
    val rowModifier = Modifier.padding(12.dp).fillMaxWidth()
    Row(modifier = rowModifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The circle uses the icon's own tint at 10% opacity, so the background matches the glyph
        // colour.
        Surface(shape = CircleShape, color = value.second.tint.copy(alpha = 0.1f), modifier = Modifier.size(32.dp)) {
            CarSubcategoryIcon(value.second)
        }
        // Long labels are cut to one line ending in an ellipsis rather than growing the row.
        Text(text = value.first, style = MaterialTheme.typography.bodyMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
