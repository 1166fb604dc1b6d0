/*
 * Renders one lazy-grid cell of a subcategory picker. The entry at the given index supplies a key
 * and a label-icon pair. BankSubcategoryRow draws the pair inside a rounded, slightly raised card.
 * Tapping the card reports the key and then calls the dismiss callback.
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

class BakerySubcategoriesItemContent(
    private val items: List<Pair<String, Pair<String, ColoredIcon>>>,
    private val onSubcategorySelected: (String) -> Unit,
    private val onDismiss: () -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // Each entry is key to (label, icon), and an index outside items throws.
        val (key, value) = items[index]
        // Selecting a subcategory reports its key and closes the picker.
        val onClick = remember(onSubcategorySelected, key, onDismiss) {
            {
                // remember rebuilds this lambda only when one of its three keys changes, so
                // recompositions reuse the same handler.
                onSubcategorySelected(key)
                onDismiss()
            }
        }
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        ) {
            BankSubcategoryRow(value).invoke(this)
        }
    }
}
