/*
 * Renders the subcategory at a given grid index as a clickable, rounded, slightly raised card.
 * Each entry's key is used to build the click handler, together with the selection and dismiss
 * callbacks. The entry's (label, icon) data is passed to the card's content.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class DoctorSubcategoriesItemContent(
    private val items: List<Pair<String, Pair<String, ColoredIcon>>>,
    private val onSubcategorySelected: (String) -> Unit,
    private val onDismiss: () -> Unit
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must lie in 0 until items.size, or the list lookup throws. The pair's first
        // value is the key and its second value is the (label, icon) pair.
        val (subcategoryKey, subcategoryData) = items[index]
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = remember(onSubcategorySelected, subcategoryKey, onDismiss) {
                    // Because this is remembered on both callbacks and the key, recompositions
                    // reuse the same handler object until one of those three values changes.
                    DoctorSubcategoryClick(onSubcategorySelected, subcategoryKey, onDismiss)
                }),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
            content = { DoctorSubcategoryContent(subcategoryData)(this) }
        )
    }
}
