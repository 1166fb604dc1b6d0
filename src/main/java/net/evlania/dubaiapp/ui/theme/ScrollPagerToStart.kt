/*
 * Jumps the pager straight to its first page, without animation.
 */
package net.evlania.dubaiapp.ui.theme

suspend fun scrollPagerToStart(pagerState: androidx.compose.foundation.pager.PagerState) {
    pagerState.scrollToPage(0)
}
