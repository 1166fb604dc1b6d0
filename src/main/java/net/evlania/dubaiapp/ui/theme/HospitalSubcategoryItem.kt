/*
 * Renders one lazy grid cell as a clickable card for the item at a given index. Clicking reports
 * the item's string key to onSubcategorySelected and then calls onDismiss. The card body is drawn
 * by HospitalSubcategoryCard from the item's label and icon pair.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.Pair

class HospitalSubcategoryItem(
    private val items: List<Pair<String, Pair<String, ColoredIcon>>>,
    private val onSubcategorySelected: (String) -> Unit,
    private val onDismiss: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Destructures the outer pair: key is the string sent on click, and value is the label and
        // icon pair. An index outside items throws.
        val (key, value) = items[index]
        Card(
            modifier = scope.run {
                Modifier
                    .fillMaxWidth()
                    .clickable(
                        onClick = remember(onSubcategorySelected, key, onDismiss) {
                            {
                                // The click lambda is remembered per selector, key and dismiss
                                // callback, so it is rebuilt only when one of them changes.
                                // Selection always runs before dismissal.
                                onSubcategorySelected(key)
                                onDismiss()
                            }
                        }
                    )
            },
            shape = RoundedCornerShape(12 .dp),
            colors = CardDefaults
                .cardColors(
                containerColor = MaterialTheme
                    .colorScheme
                    .surface,
            ),
            elevation = CardDefaults
                .cardElevation(
                    defaultElevation = 2 .dp
                ),
        ){
            HospitalSubcategoryCard(value)(this)
        }
    }
}
