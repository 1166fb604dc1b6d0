/*
 * Draws the icon of a label and ColoredIcon pair, ignoring the label: a 16 dp vector with 8 dp
 * padding, tinted with the pair's color. It has no content description, so it is treated as
 * decorative.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Doctor Subcategories
class DoctorSubcategoryIcon(private val value: Pair<String, ColoredIcon>) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = value.second.icon,
            contentDescription = null,
            modifier = Modifier
                .padding(8.dp)
                .size(16.dp),
            tint = value.second.tint
        )
    }
}
