/*
 * Reloads the group list, then clears the refreshing flag, which only resets after the suspended
 * reload has finished.
 */
package net.evlania.dubaiapp

import android.content.Context

import androidx.compose.runtime.MutableState

suspend fun refreshGroups(
    context: Context,
    myMobile: String,
    groups: MutableState<List<GroupInfo>>,
    isLoading: MutableState<Boolean>,
    isRefreshing: MutableState<Boolean>
) {
    groupsContentReload(context, myMobile, groups, isLoading)
    isRefreshing.value = false
}
