/*
 * Draws the body of one subcategory card as a row with a tinted circular badge holding the icon,
 * followed by the label. It runs in the caller's ColumnScope. The label comes from value.first,
 * and the icon and tint come from value.second.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

class SubcategoryCardContent(
    private val value: Pair<String, ColoredIcon>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        with(scope) {
            // Padding is applied before fillMaxWidth, so the 12 dp inset sits inside the full
            // width; the badge and label are 8 dp apart and centred vertically.
            Row(
                modifier = Modifier
                    .padding(12.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A 32 dp circle filled with the tint at 10 percent alpha gives the icon a faint
                // background in its own colour.
                Surface(
                    modifier = Modifier.size(32.dp),
                    shape = CircleShape,
                    color = value.second.tint.copy(alpha = 0.1f)
                ) {
                    // 8 dp of padding on each side plus a 16 dp icon makes 32 dp, which matches
                    // the circle and centres the icon; the null contentDescription leaves the icon
                    // unannounced, so the label carries the meaning.
                    Icon(
                        imageVector = value.second.icon,
                        contentDescription = null,
                        modifier = Modifier
                            .padding(8.dp)
                            .size(16.dp),
                        tint = value.second.tint
                    )
                }
                // A long label is cut to one line with an ellipsis, so the row does not grow
                // taller.
                Text(
                    text = value.first,
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
