package net.evlania.dubaiapp

import androidx.compose.foundation.lazy.LazyListState

/**
 * A negative offset of -300 places the target 300 px below the list's start edge instead of flush
 * with it.
 */
suspend fun animateScrollToTarget(listState: LazyListState, targetIdx: Int) {
    // اسکرول نرم به آیتم هدف
    listState.animateScrollToItem(targetIdx, scrollOffset = -300)
}
