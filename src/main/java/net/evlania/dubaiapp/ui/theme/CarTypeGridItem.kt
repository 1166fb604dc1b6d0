/*
 * Adds one tappable card per car type to a lazy grid, with the type's icon above its label, both
 * tinted in that type's colour. Tapping a card first passes the type string to onSelect and then
 * calls onDismiss, so the selection is delivered before the dismiss callback runs.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each Triple is destructured as label, icon and tint. The label is also what onSelect receives
 * and the icon's content description, so two entries with the same label give the caller the same
 * result.
 */
private fun LazyGridScope.CarTypeGridItem(
    items: List<Triple<String, ImageVector, Color>>,
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit
) = items(items) { (carType, carTypeIcon, textColor) ->
    Card(
        modifier = Modifier.fillMaxWidth().clickable { onSelect(carType); onDismiss() },
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(2.dp)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Icon(carTypeIcon, carType, tint = textColor)
            // A long label wraps inside the card width, and TextAlign.Center keeps the wrapped
            // lines centred under the icon.
            Text(carType, color = textColor, style = TextStyle(fontSize = 12.sp), textAlign = TextAlign.Center)
        }
    }
}
