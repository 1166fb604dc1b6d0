/*
 * Draws only the school subcategory icon, tinted with its ColoredIcon colour, at 16dp inside 8dp
 * padding, so it takes up 32dp overall.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SchoolSubcategoryIconContent(
    private val value: Pair<String, ColoredIcon>
) {
    @Composable
    operator fun invoke() {
        // With a null contentDescription, accessibility services treat this icon as decorative.
        androidx.compose.material3.Icon(
            imageVector = value.second.icon,
            contentDescription = null,
            modifier = Modifier
                .padding(8.dp)
                .size(16.dp),
            tint = value.second.tint
        )
    }
}
