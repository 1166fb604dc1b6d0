/*
 * Renders one cell of a lazy grid of restaurant subcategories, picked by index from the list given
 * to the constructor. Each entry pairs a selection key with a label and a ColoredIcon. Tapping the
 * card passes the key to onSubcategorySelected and then calls onDismiss. The cell shows the icon
 * inside a small circle tinted with the icon's own colour at low alpha, followed by a one-line
 * label.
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

/** Grid cell for one restaurant subcategory; each item is (key, (label, icon)). */
class RestaurantSubcategoriesItemContent(
    private val items: List<Pair<String, Pair<String, ColoredIcon>>>,
    private val onSubcategorySelected: (String) -> Unit,
    private val onDismiss: () -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        // The index must lie in 0 until items.size, because List indexing throws
        // IndexOutOfBoundsException otherwise; for example, index 5 fails on a five-item list.
        items[index].let { item ->
            val key = item.first
            val content = item.second
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // Each tap reports the selection first and dismisses second, so the
                        // callback receives the key before onDismiss runs.
                        onSubcategorySelected(key)
                        onDismiss()
                    },
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                Row(
                    modifier = Modifier
                        .padding(12.dp)
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The badge background is the icon tint at 10% alpha. Because padding comes
                    // before size on the icon, the 16dp icon plus 8dp on each side fills the 32dp
                    // circle exactly (8 + 16 + 8 = 32).
                    Surface(
                        modifier = Modifier.size(32.dp),
                        shape = CircleShape,
                        color = content.second.tint.copy(alpha = 0.1f)
                    ) {
                        Icon(
                            imageVector = content.second.icon,
                            contentDescription = null,
                            modifier = Modifier
                                .padding(8.dp)
                                .size(16.dp),
                            tint = content.second.tint
                        )
                    }
                    // The label is capped at one line with an ellipsis, so a long name is cut off
                    // instead of making the card taller.
                    Text(
                        text = content.first,
                        style = MaterialTheme.typography.bodyMedium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}
