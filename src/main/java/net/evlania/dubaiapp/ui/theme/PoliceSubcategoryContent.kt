/*
 * Draws the body of a subcategory entry as one row: a small circular badge holding the icon, then
 * the label. The pair's first part supplies the text. Its second part, a ColoredIcon, supplies
 * both the icon and its tint. As an extension on ColumnScope, it is called inside a column-based
 * container such as a card's content.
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
import kotlin.Pair

class PoliceSubcategoryContent(private val value: Pair<String, ColoredIcon>) {
    @Composable
    operator fun ColumnScope.invoke() {
        Row(
            modifier = Modifier
                .padding(12 .dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement
                .spacedBy(8 .dp),
            verticalAlignment = Alignment.CenterVertically
        ){
            // The badge background reuses the icon tint at 10% alpha, so each badge matches its
            // icon's color.
            Surface(
                modifier = Modifier .size(32 .dp),
                shape = CircleShape,
                color = value
                    .second
                    .tint
                    .copy(alpha = .1f),
            ){
                // The 16dp icon plus 8dp padding on each side fills the 32dp badge exactly.
                Icon(
                    imageVector = value.second.icon,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(8 .dp)
                        .size(16 .dp),
                    tint = value.second.tint,
                )
            }
            // Long labels stay on one line and end with an ellipsis.
            Text(
                text = value.first,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme
                    .typography
                    .bodyMedium,
            )
        }
    }
}
