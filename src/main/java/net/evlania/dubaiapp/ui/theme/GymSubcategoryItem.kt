/*
 * Draws one tappable card for the grid entry at a given index. The entry's key goes to the click
 * handler, and its label-and-icon pair fills the card body.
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

class GymSubcategoryItem(
    private val items: List<Pair<String, Pair<String, ColoredIcon>>>,
    private val onSubcategorySelected: (String) -> Unit,
    private val onDismiss: () -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        // Indexing past the end of items throws, so callers must pass an index below its size.
        val (subcategoryKey, details) = items[index]

        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = remember(
                    onSubcategorySelected,
                    subcategoryKey,
                    onDismiss
                ) { SubcategoryClick(onSubcategorySelected, subcategoryKey, onDismiss) }),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            // Builds the body from the label-and-icon pair and runs it inside the card's column
            // scope.
            SubcategoryCardContent(details)(this)
        }
    }

}
