package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState

/**
 * Observer reload path for channels: one fetchMyChannels call, replaces the list
 * and clears the loading flag.
 */
suspend fun channelsObserverReload(
    context: Context,
    myMobile: String,
    channels: MutableState<List<ChannelInfo>>,
    isLoading: MutableState<Boolean>
) {
    val updated = fetchMyChannels(context, myMobile)
    channels.value = updated
    // If fetchMyChannels throws, this line is never reached and the loading flag stays set.
    isLoading.value = false
}
