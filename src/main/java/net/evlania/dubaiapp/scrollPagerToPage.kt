package net.evlania.dubaiapp

import androidx.compose.foundation.pager.PagerState

/**
 * Suspends until the animated scroll reaches the page.
 */
private suspend fun scrollPagerToPage(pagerState: PagerState, iteration: Int) {
    pagerState.animateScrollToPage(iteration)
}
