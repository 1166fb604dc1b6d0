/*
 * Turns horizontal drags into track changes: each drag step adds to dragOffset, and on release the
 * summed offset picks the previous or next song before being reset to zero, as it also is on
 * cancel.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.abs

/** Handles horizontal swipe gestures to navigate between songs. */
internal class SwipeGestureHandler(
    private val dragOffset: MutableState<Float>,
    private val swipeThreshold: Float,
    private val activity: PlayerActivity
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        detectHorizontalDragGestures(
            onDragStart = {},
            onDragEnd = {
                when {
                    // With a threshold of 100, an offset of 150 plays the previous song, -150 the
                    // next, and 50 neither.
                    dragOffset.value > swipeThreshold -> activity.playPreviousSong()
                    dragOffset.value < -swipeThreshold -> activity.playNextSong()
                }
                dragOffset.value = 0f
            },
            onDragCancel = { dragOffset.value = 0f },
            onHorizontalDrag = { change, dragAmount ->
                // Only consume drags larger than a small threshold
                if (abs(dragAmount) > 5f) {
                    // Steps of 5 or less are neither consumed nor added to the offset.
                    change.consume()
                    dragOffset.value = dragOffset.value + dragAmount
                }
            }
        )
    }
}
