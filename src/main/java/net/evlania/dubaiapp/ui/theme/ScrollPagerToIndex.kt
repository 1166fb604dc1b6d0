/*
 * Jumps the pager to the page without animation and suspends until the jump is done.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.pager.PagerState

suspend fun scrollPagerToIndex(pagerState: PagerState, newIndex: Int) {
    pagerState.scrollToPage(newIndex)
}
