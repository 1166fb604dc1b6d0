/*
 * Renders one grid cell for a subcategory list. The entry at index supplies a key string and a
 * label-and-icon pair, and tapping the card reports the key and then closes the picker.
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyGridItemScope.BarbershopSubcategoryItem(
    index: Int,
    items: List<Pair<String, Pair<String, ColoredIcon>>>,
    onSubcategorySelected: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // Throws if index is outside items.
    val (key, value) = items[index]
    // The selection is reported before onDismiss runs.
    Card(modifier = Modifier.fillMaxWidth().clickable(onClick = { onSubcategorySelected(key); onDismiss() }), shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface), elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)) {
        // SubcategoryCardContent(value) yields content that is then invoked with the Card's column
        // scope as receiver.
        SubcategoryCardContent(value)(this)
    }
}
