/*
 * Loads the first page of channels into state and then clears the loading flag.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState

internal suspend fun loadChannelsPage(
    context: Context,
    mobile: String,
    pageSize: Int,
    channels: MutableState<List<ChannelInfo>>,
    isLoading: MutableState<Boolean>
) {
    // Passes 0 as the last argument, and the result replaces the list rather than being appended
    // to it.
    val result = fetchChannelsPage(context, mobile, pageSize, 0)
    channels.value = result.channels
    isLoading.value = false
}
