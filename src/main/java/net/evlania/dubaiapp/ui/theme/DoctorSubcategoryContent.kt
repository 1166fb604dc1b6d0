/*
 * Draws the inside of a doctor subcategory entry from a label and ColoredIcon pair. It shows a
 * tinted circle holding the icon, then the label on one line, ellipsized when it is too long. The
 * glyph itself is drawn by a DoctorSubcategoryIcon built from the same pair each time invoke runs,
 * so the label and icon always come from one entry.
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

class DoctorSubcategoryContent(private val value: Pair<String, ColoredIcon>) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        val (localName, localIcon) = value
        Row(
            modifier = Modifier
                .padding(12.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Subcategory Icon
            Surface(
                modifier = Modifier.size(32.dp),
                shape = CircleShape,
                color = localIcon.tint.copy(alpha = 0.1f)
            ) {
                // The circle's background is the tint at 10% alpha, and DoctorSubcategoryIcon
                // draws the full-tint 16 dp glyph inside 8 dp padding, which exactly fills the 32
                // dp circle.
                DoctorSubcategoryIcon(value)()
            }
            // Subcategory Name
            Text(
                text = localName,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
