/*
 * Fetches a channel's detail once and publishes it, and its avatar, into the caller's Compose
 * state holders.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

suspend fun runChannelDetailLoad(
    context: android.content.Context,
    groupId: String,
    myMobile: String,
    detail: MutableState<ChannelDetailInfo?>,
    currentAvatar: MutableState<String?>
) {
    val result = fetchChannelDetail(context, groupId, myMobile)
    // A null result leaves both states unchanged, so earlier values stay shown.
    if (result != null) {
        detail.value = result
        currentAvatar.value = result.avatar
    }
}
