/*
 * Handles taps on zoomable media: a double tap toggles between unzoomed and 3x, and a single tap
 * hides the full-screen view.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

private suspend fun PointerInputScope.tapGestures(
    scale: MutableFloatState,
    offsetX: MutableFloatState,
    offsetY: MutableFloatState,
    showFullScreenMedia: MutableState<Boolean>
) {
    detectTapGestures(
        onDoubleTap = {
            if (scale.floatValue > 1.5f) {
                scale.floatValue = 1f
                offsetX.floatValue = 0f
                offsetY.floatValue = 0f
            } else {
                // Zooming in keeps the current offsets.
                scale.floatValue = 3f
            }
        },
        onTap = { showFullScreenMedia.value = false }
    )
}
