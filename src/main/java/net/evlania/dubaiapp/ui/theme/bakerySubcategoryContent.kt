/*
 * Builds the composable body of a subcategory card from a key and its ColoredIcon. The key is also
 * the visible label. The icon's tint colors the glyph and, faded, its circular backdrop.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlin.Pair

// Card content for one subcategory: tinted circular icon above its label.
internal fun bakerySubcategoryContent(value: Pair<String, ColoredIcon>): @Composable ColumnScope.() -> Unit ={
                        val (key, icon) = value
                        Column(
                            modifier = Modifier.padding(8.dp).fillMaxWidth(),
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The backdrop uses the icon's own tint at 10% alpha, so each circle
                            // matches its icon color.
                            Surface(modifier = Modifier.size(40.dp), shape = CircleShape, color = icon.tint.copy(alpha = 0.1f)) {
                                // An 8dp inset on each side of the 40dp circle leaves 24dp, the
                                // icon's size. The description is null, so the label below carries
                                // the meaning.
                                Icon(imageVector = icon.icon, contentDescription = null, modifier = Modifier.padding(8.dp).size(24.dp), tint = icon.tint)
                            }
                            // Long labels wrap to at most two lines and then end in an ellipsis.
                            Text(text = key, style = MaterialTheme.typography.bodySmall, maxLines = 2, overflow = TextOverflow.Ellipsis, textAlign = TextAlign.Center)
                        }
                    }
