/*
 * Draws one cell of a lazy grid: the label, icon and tint stored at the given index, shown as an
 * elevated card with the icon above the label. The click handler is a SpecificationSelectAction
 * built from onSelect, the label and onDismiss. It is remembered with those three as keys, so
 * recomposition reuses the same handler while they stay unchanged.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

@Composable
internal fun SpecificationsItem(
    scope: LazyGridItemScope,
    index: Int,
    items: List<Triple<String, ImageVector, Color>>,
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // index must be a valid position in items, or this throws IndexOutOfBoundsException. The
    // triple holds the label, the icon and its tint, in that order.
    val (label, icon, iconTint) = items[index]
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = remember(onSelect, label, onDismiss) { SpecificationSelectAction(onSelect, label, onDismiss) }),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The label also serves as the icon's accessibility description, and the tint comes
            // from the item rather than the theme.
            Icon(
                imageVector = icon,
                contentDescription = label,
                tint = iconTint
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = label,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
