/*
 * Turns horizontal drags into a swipe-to-reply gesture: each drag step moves an animated offset
 * within a clamped range, and releasing past the threshold in either direction calls the reply
 * callback before the offset springs back to zero. Without a reply callback no gestures are
 * detected.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.ranges.coerceIn

class SwipeGestureHandler(
    private val onReplyToMessage: (() -> Unit)?,
    private val swipeOffset: androidx.compose.animation.core.Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    private val replyThresholdPx: Float,
    private val swipeScope: kotlinx.coroutines.CoroutineScope,
    private val swipeMinPx: Float,
    private val swipeMaxPx: Float,
) {
    suspend fun invoke(scope: androidx.compose.ui.input.pointer.PointerInputScope) {
        val reply = onReplyToMessage ?: return
        scope.detectHorizontalDragGestures(
            onDragEnd = {
                // Trigger a reply once the swipe passed the threshold, then spring back.
                if (abs(swipeOffset.value) >= replyThresholdPx) {
                    reply()
                }
                swipeScope.launch {
                    swipeOffset.animateTo(0f, androidx.compose.animation.core.spring())
                }
            },
            onDragCancel = {
                swipeScope.launch {
                    // A cancelled drag springs back without replying, even if it had passed the
                    // threshold.
                    swipeOffset.animateTo(0f, androidx.compose.animation.core.spring())
                }
            },
            onHorizontalDrag = { change, dragAmount ->
                change.consume()
                swipeScope.launch {
                    // With a range of -80..80, an offset of 70 plus a drag of 20 snaps to 80, not
                    // 90.
                    val nextOffset = (swipeOffset.value + dragAmount).coerceIn(swipeMinPx, swipeMaxPx)
                    swipeOffset.snapTo(nextOffset)
                }
            }
        )
    }
}
