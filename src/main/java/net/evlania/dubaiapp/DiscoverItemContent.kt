/*
 * Renders the row for one list index, followed by a thin divider. The item is fetched from the
 * captured list and paired with a click action that opens it, and DiscoverChannelRow draws both.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

                                        internal class DiscoverItemContent(
                                            private val items: List<Any?>,
                                            private val mobile: String,
                                            private val context: Context,
                                        ) {
                                            @Composable
                                            operator fun invoke(scope: LazyItemScope, index: Int) {
                                                // Throws ClassCastException for an entry that is not
                                                // a ChannelInfo, and throws from the list for an
                                                // out-of-range index.
                                                val item = items[index] as ChannelInfo
                                                // Remembered against context and item, so the same
                                                // click lambda survives recomposition until one of
                                                // them changes.
                                                val action = remember(context, item) { { openChannel(context, item) } }
                                                DiscoverChannelRow(item, mobile, action)
                                                // Appears after every row, the last included, with a
                                                // 16dp inset on each side and onBackground at 6%
                                                // alpha.
                                                Divider(
                                                    modifier = Modifier.padding(horizontal = 16.dp),
                                                    color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.06f),
                                                )
                                            }
                                        }
