/*
 * Suspends while the pager animates to page idx and returns when the scroll ends.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.pager.PagerState

                                                internal suspend fun scrollToPage(pagerState: PagerState, idx: Int) {
                                                    pagerState.animateScrollToPage(idx)
                                                }
