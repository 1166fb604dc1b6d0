/*
 * Copies the image path for the pager's current page into state; with no image paths, the state is
 * left unchanged.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState

private fun syncCurrentMediaPath(
    entertainment: EntertainmentItemParcel,
    pagerState: PagerState,
    currentMediaPath: MutableState<String>
) {
    if (entertainment.imagePaths.isNotEmpty()) {
        // currentPage must be a valid index into imagePaths.
        currentMediaPath.value = entertainment.imagePaths[pagerState.currentPage]
    }
}
