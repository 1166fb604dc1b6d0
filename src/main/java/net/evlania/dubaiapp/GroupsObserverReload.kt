package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState

/**
 * Observer reload path for groups: delegates to groupsContentReload.
 */
suspend fun groupsObserverReload(
    context: Context,
    myMobile: String,
    groups: MutableState<List<GroupInfo>>,
    isLoading: MutableState<Boolean>
) {
    // Groups reuse the content reload path instead of fetching here directly.
    groupsContentReload(context, myMobile, groups, isLoading)
}
