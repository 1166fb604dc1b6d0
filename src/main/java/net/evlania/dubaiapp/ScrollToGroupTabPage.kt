package net.evlania.dubaiapp

import androidx.compose.foundation.pager.PagerState

/**
 * Animate the pager to a specific page.
 */
suspend fun scrollToGroupTabPage(pagerState: PagerState, targetPage: Int) {
    // Suspends until the animation ends or the calling coroutine is cancelled.
    pagerState.animateScrollToPage(targetPage)
}
