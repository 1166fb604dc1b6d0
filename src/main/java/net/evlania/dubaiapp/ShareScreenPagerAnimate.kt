package net.evlania.dubaiapp

import androidx.compose.foundation.pager.PagerState

/**
 * Animates the HorizontalPager to the given page index with a smooth scroll.
 */
suspend fun shareScreenPagerAnimate(pagerState: PagerState, page: Int) {
    // Suspends until the scroll animation finishes or the coroutine is cancelled.
    pagerState.animateScrollToPage(page)
}
