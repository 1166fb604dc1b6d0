/*
 * Waits 800 ms, then refetches the channel detail and replaces the held detail only when the fetch
 * returns non-null; avatar state is not touched.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

suspend fun runDelayedChannelDetailLoad(
    context: android.content.Context,
    groupId: String,
    myMobile: String,
    detail: MutableState<ChannelDetailInfo?>
) {
    kotlinx.coroutines.delay(800)
    val result = fetchChannelDetail(context, groupId, myMobile)
    if (result != null) detail.value = result
}
