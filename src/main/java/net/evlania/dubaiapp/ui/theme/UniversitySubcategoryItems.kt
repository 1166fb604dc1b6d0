/*
 * Adds one clickable card per subcategory entry to a lazy grid. Each entry pairs a key with two
 * strings, which are shown stacked inside the card. Tapping a card reports its key and then calls
 * onDismiss.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal fun LazyGridScope.universitySubcategoryItems(
    items: List<Pair<String, Pair<String, String>>>,
    onSubcategorySelected: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // Each entry is destructured into the key that is handed to the callback and the pair of
    // texts. For example, an entry of (k, (a, b)) shows a above b.
    items(items) { (subKey, details) ->
        Card(
            modifier = Modifier.fillMaxWidth()
                .clickable {
                    // The key is delivered before onDismiss runs, so the caller receives the
                    // choice before it is asked to close.
                    onSubcategorySelected(subKey)
                    onDismiss()
                },
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                Text(text = details.first)
                Text(text = details.second)
            }
        }
    }
}
