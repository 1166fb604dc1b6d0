/*
 * Renders one grid cell of a subcategory list as a clickable, full-width card. The instance holds
 * the item list and both callbacks. The lazy grid calls invoke with the cell index, which takes
 * the pair at that position and builds a remembered click handler from its key and the callbacks.
 * It then fills the card with content built from the pair's value.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CardElevation
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

class TrainingCenterSubcategoryItem(
    private val items: List<Pair<String, Pair<String, ColoredIcon>>>,
    private val onSubcategorySelected: (String) -> Unit,
    private val onDismiss: () -> Unit,
) {
    @Composable
        operator fun invoke(scope: LazyGridItemScope, index: Int) {
            // The index must lie within items, or the lookup throws. The first element becomes the
            // key handed to the click handler, and the second becomes the card content.
            val (key: String, value: Pair<String, ColoredIcon>) = items[index]
            val modifier: Modifier = Modifier.fillMaxWidth()
                .clickable(
                    onClick = remember(onSubcategorySelected, key, onDismiss) {
                        // Keyed on both callbacks and the key, so the handler object is rebuilt
                        // only when one of them changes between recompositions.
                        TrainingCenterSubcategoryClick(onSubcategorySelected, key, onDismiss)
                    },
                )
            val shape: Shape = RoundedCornerShape(12.dp)
            val cardElevation: CardElevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            val color: Color = MaterialTheme.colorScheme.surface
            val cardColors: CardColors = CardDefaults.cardColors(containerColor = color)
            val cardBorder: Nothing? = null
            Card(
                modifier = modifier,
                shape = shape,
                colors = cardColors,
                elevation = cardElevation,
                border = cardBorder,
            ) {
                TrainingCenterSubcategoryCard(value)(this)
            }
        }
}
