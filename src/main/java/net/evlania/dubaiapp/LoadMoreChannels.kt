/*
 * Loads one more page of channels into Compose state shared with the caller. It sets a loading
 * flag around the fetch, then updates the list and the has-more flag from the result.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState

                                                    // Appends the next page of channels after the ones already loaded.
                                                    internal suspend fun loadMoreChannels(
                                                    context: Context,
                                                    mobile: String,
                                                    category: String,
                                                    isLoadingMore: MutableState<Boolean>,
                                                    channels: MutableState<List<ChannelInfo>>,
                                                    hasMore: MutableState<Boolean>,
                                                ) {
                                                    isLoadingMore.value = true
                                                    // Asks for 50 channels, starting at the current
                                                    // count; for example, with 100 already loaded, the
                                                    // offset is 100.
                                                    val page = fetchChannelsPage(
                                                        context,
                                                        mobile,
                                                        50,
                                                        channels.value.size,
                                                        category,
                                                    )
                                                    // Assigns a new list rather than changing the old
                                                    // one, so state observers see the update; entries
                                                    // are appended as returned.
                                                    channels.value = channels.value + page.channels
                                                    hasMore.value = page.hasMore
                                                    // Runs only if the fetch returns; if it throws, the
                                                    // flag stays true.
                                                    isLoadingMore.value = false
                                                }
