/*
 * Behaves the same as runDelayedChannelDetailLoad: after an 800 ms pause it refetches and
 * overwrites the detail only on a non-null result.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

suspend fun runDelayedChannelDetailReload(
    context: android.content.Context,
    groupId: String,
    myMobile: String,
    detail: MutableState<ChannelDetailInfo?>
) {
    kotlinx.coroutines.delay(800)
    val result = fetchChannelDetail(context, groupId, myMobile)
    if (result != null) detail.value = result
}
