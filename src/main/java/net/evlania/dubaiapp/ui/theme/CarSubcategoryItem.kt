/*
 * Renders one grid cell for a car subcategory from the entry at a given index: a clickable card
 * holding a tinted circular icon and a one-line label. Each entry is a key paired with a label and
 * ColoredIcon pair. Clicking the card reports that entry's key to onSubcategorySelected and then
 * calls onDismiss, always in that order.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

// Car Subcategories
class CarSubcategoryItem(private val items: List<Pair<String, Pair<String, ColoredIcon>>>, private val onSubcategorySelected: (String) -> Unit, private val onDismiss: () -> Unit) {
    /**
     * The index must lie in 0 until items.size, or items[index] throws IndexOutOfBoundsException.
     */
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Each entry maps the subcategory key to its label and icon
        val (key, value) = items[index]
        // The value splits into the label that is drawn and its ColoredIcon; the key is never
        // displayed, only passed to the callback.
        val (localName, localIcon) = value
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // The key is handed over before onDismiss runs, so a caller that closes the
                    // list on dismiss has already received the selection; tapping an entry keyed k
                    // calls onSubcategorySelected(k) and then onDismiss().
                    onSubcategorySelected(key)
                    onDismiss()
                },
            shape = RoundedCornerShape(12.dp),
            elevation = CardDefaults.cardElevation(2.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface
            )
        ) {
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
                    // The 32 dp circle fits exactly a 16 dp glyph with 8 dp padding on each side
                    // (8 + 16 + 8 = 32); the glyph uses the full tint and the circle behind it
                    // uses the same color at 10% alpha.
                    Icon(
                        imageVector = localIcon.icon,
                        contentDescription = null,
                        modifier = Modifier
                            .padding(8.dp)
                            .size(16.dp),
                        tint = localIcon.tint
                    )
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
}
