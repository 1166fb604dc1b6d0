/*
 * Draws the icon half of a label-icon pair as a 16 dp glyph in the icon's own tint. With 8 dp
 * padding on each side it takes 32 dp, the same size as the badge BankSubcategoryRow places it in.
 * No content description is set, so screen readers skip it.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class BankSubcategoryIcon(
    private val value: Pair<String, ColoredIcon>
) {
    @Composable
    operator fun invoke() {
        val icon = value.second.icon
        val tint = value.second.tint
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier
                .padding(8.dp)
                .size(16.dp),
            tint = tint
        )
    }
}
