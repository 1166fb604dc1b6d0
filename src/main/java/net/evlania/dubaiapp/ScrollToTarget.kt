package net.evlania.dubaiapp

import androidx.compose.foundation.lazy.LazyListState

/**
 * Scrolls the LazyListState to a target item at the given index.
 * Uses animateScrollToItem with offset of -300 pixels.
 */
suspend fun scrollToTarget(listState: LazyListState, targetIdx: Int) {
    // The negative offset places the target item 300 pixels below the list's top edge.
    listState.animateScrollToItem(targetIdx, -300)
}
