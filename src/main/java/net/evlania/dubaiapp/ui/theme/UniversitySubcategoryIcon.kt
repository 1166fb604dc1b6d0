/*
 * Draws the subcategory's vector icon in its own tint, with no content description.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

internal class UniversitySubcategoryIcon(
    private val `value`: Pair<String, ColoredIcon>,
) {
    @Composable
        operator fun invoke() {
            val imageView: ImageVector = value.second.icon
            // Padding comes before size, so the 16 dp icon sits inside 8 dp on each side. The
            // total is 32 dp, matching the 32 dp circular badge that holds it.
            val modifier: Modifier = Modifier.padding(8.dp)
                .size(16.dp)
            Icon(
                imageVector = imageView,
                contentDescription = null,
                modifier = modifier,
                tint = value.second.tint,
            )
        }
}
