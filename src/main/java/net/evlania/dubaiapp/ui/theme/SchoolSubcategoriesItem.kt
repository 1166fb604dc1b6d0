/*
 * Renders one subcategory cell of a lazy grid. The entry at the given index is split into its key
 * and its label-and-icon pair. The key feeds a remembered click handler, and the pair is drawn by
 * TrainingCenterSubcategoryCard inside a rounded, elevated card.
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

class SchoolSubcategoriesItem(
    private val items: List<Pair<String, Pair<String, ColoredIcon>>>,
    private val onSubcategorySelected: (String) -> Unit,
    private val onDismiss: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Throws IndexOutOfBoundsException if index is outside items, so the grid must only pass
        // indices from 0 to items.size - 1.
        val (key, value) = items[index]
        val modifier = Modifier.fillMaxWidth()
        // Keyed on all three inputs, so the handler is rebuilt only when one of them changes.
        val onClick = remember(onSubcategorySelected, key, onDismiss) {
            SchoolSubcategoryClick(onSubcategorySelected, key, onDismiss)
        }
        Card(
            modifier = modifier.clickable(onClick = onClick),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            TrainingCenterSubcategoryCard(value)(this)
        }
    }
}
