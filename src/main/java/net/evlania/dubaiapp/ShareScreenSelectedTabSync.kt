package net.evlania.dubaiapp

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState

/**
 * Reads the current page from the PagerState and writes it into the selectedTab MutableState.
 */
suspend fun shareScreenSelectedTabSync(pagerState: PagerState, selectedTab: MutableState<Int>) {
    // Takes a single snapshot; later page changes are not observed here.
    selectedTab.value = pagerState.currentPage
}
