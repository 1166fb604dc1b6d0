package net.evlania.dubaiapp

import androidx.compose.foundation.lazy.grid.LazyGridState

/**
 * Coroutine for scrolling the sticker grid to a
 * specific pack start index.
 */
internal class ScrollToPackCoroutine(
    private val gridState: LazyGridState,
    private val target: Int,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Animated scroll; suspends until it finishes or is cancelled.
        gridState.animateScrollToItem(target)
    }
}
