/*
 * Renders one grid cell of the builders sheet. The element at the given index is unpacked into a
 * name, an icon and a color and drawn as a full-width rounded card. A click runs a selection
 * action built from onSelect, the name and onDismiss.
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

class BuildersBottomSheetItem( private val items: List<Any?>,
                               private val onSelect: (String) -> Unit,
                               private val onDismiss: () -> Unit
): @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        // Each element must be a Triple of name, icon and color, or this cast fails; an index
        // outside items throws.
        val (name, icon, color) = items[index] as Triple<String, ImageVector, Color>
        // The click action is kept across recompositions while its inputs stay the same
        val selectAction = remember(onSelect, name, onDismiss) {
            BuilderSelectAction(onSelect, name, onDismiss)
        }
        // The card has a 12dp corner radius, a 2dp elevation and the theme surface color, and
        // BuilderCardContent supplies its inner layout.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable (
                    onClick = selectAction),
            shape =RoundedCornerShape(12f.dp),
            elevation = CardDefaults.cardElevation(defaultElevation = 2f.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface
            ),
            content = { with(BuilderCardContent(color, name, icon)) { Content() } }
        )
    }
}
