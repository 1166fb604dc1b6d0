/*
 * Draws the icon from a subcategory's (label, icon) pair, tinted in the icon's own colour; the
 * label is not used here.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class SubcategoryIcon(private val value: Pair<String, ColoredIcon>) {

    @Composable
    operator fun invoke() {
        // The 8 dp padding wraps the 16 dp size, so the icon fills 8 + 16 + 8 = 32 dp.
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
