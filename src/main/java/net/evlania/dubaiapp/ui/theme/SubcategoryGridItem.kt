/*
 * Renders the grid cell at a given index as a clickable card. It splits the item into a selection
 * key and a display pair, builds the click action from the key, and passes the card body to
 * SubcategoryCardContent.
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

class SubcategoryGridItem(
    private val items: List<Pair<String, Pair<String, ColoredIcon>>>,
    private val onSubcategorySelected: (String) -> Unit,
    private val onDismiss: () -> Unit
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // Each entry pairs the key sent to onSubcategorySelected with the label-and-icon pair
        // shown on the card; an index outside items throws.
        val (key, value) = items[index]
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    onClick = remember(onSubcategorySelected, key, onDismiss) {
                        // Created inside remember keyed on both callbacks and the key, so the same
                        // action object is reused across recompositions until one of them changes.
                        SubcategorySelectAction(onSubcategorySelected, key, onDismiss)
                    }
                ),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            // Calling the content object with this hands it the Card's ColumnScope to lay out in.
            SubcategoryCardContent(value)(this)
        }
    }
}
