/*
 * Renders one entry of items as a Material card in a lazy grid. It wires a remembered click
 * handler and passes the card body to PoliceSubcategoryContent.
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

// Grid cell for one police subcategory: a clickable card that reports the key and closes the picker.
class PoliceSubcategoryItem(
    private val items: List<Pair<String, Pair<String, ColoredIcon>>>,
    private val onSubcategorySelected: (String) -> Unit,
    private val onDismiss: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The first component is the key sent on click, and the second is handed to the card body.
        // An index outside items throws.
        val (key, title) = this.items[index]
        // Keyed on all three inputs, so recomposition reuses the same handler until a callback or
        // the key changes.
        val onClick = remember(onSubcategorySelected, key, onDismiss) {
            PoliceSubcategoryClick(onSubcategorySelected, key, onDismiss)
        }
        // Clickable sits on the card's own modifier, so the whole card surface responds to taps.
        val modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
        val shape = RoundedCornerShape(12.dp)
        val colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        val elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        Card(
            modifier = modifier,
            shape = shape,
            colors = colors,
            elevation = elevation,
            content = { with(PoliceSubcategoryContent(title)) { invoke() } }
        )
    }

}
