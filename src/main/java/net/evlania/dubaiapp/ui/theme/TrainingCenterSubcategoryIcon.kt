/*
 * Draws the subcategory icon from the pair's ColoredIcon at 16dp with 8dp padding, tinted in its
 * colour. It has no content description, so it is treated as decorative next to the text label.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class TrainingCenterSubcategoryIcon(
    private val value: Pair<String, ColoredIcon>
) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = value.second.icon,
            contentDescription = null,
            modifier = Modifier.padding(8.dp).size(16.dp),
            tint = value.second.tint
        )
    }
}
