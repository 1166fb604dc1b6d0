/*
 * Fetches statuses, stores them in StatusCache, publishes the display-sorted cache and updates the
 * unseen badge; a null fetch returns early without touching state.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState

internal suspend fun refreshStatuses(
    context: Context,
    myMobile: MutableState<String>,
    statusUsers: MutableState<List<StatusUser>>,
    onUnseenCountChange: (Int) -> Unit,
) {
    val list = fetchStatuses(context, myMobile.value) ?: return
    StatusCache.update(list)
    val sorted = sortedForDisplay(StatusCache.data)
    statusUsers.value = sorted
    updateBadge(onUnseenCountChange, sorted)
}
