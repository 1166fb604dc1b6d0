/*
 * Fetches the viewers of one status, then publishes the list, count and loading flag to Compose
 * state.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState

internal suspend fun loadStatusViewers(
    context: Context,
    statusId: String,
    viewers: MutableState<List<StoryViewer>>,
    viewersCount: MutableState<Int>,
    isLoadingViewers: MutableState<Boolean>
) {
    val (list, count) = fetchStatusViewers(context, statusId)
    viewers.value = list
    viewersCount.value = count
    // Cleared last, so the spinner ends after the data is in place; if the fetch throws, it stays
    // true.
    isLoadingViewers.value = false
}
