package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

internal class UnseenStoryCountUpdater(
    private val count: Int,
    private val unseenStoryCount: MutableState<Int>,
) {
    /**
     * Overwrites with the given count rather than adding to it.
     */
    suspend fun update() {
        unseenStoryCount.value = count
    }
}
