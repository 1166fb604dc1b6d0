/*
 * Applies pinch-zoom and pan to a full-screen image by updating the caller's shared scale and
 * offset float states on every transform event.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableFloatState

suspend fun androidx.compose.ui.input.pointer.PointerInputScope.fullScreenGestures(
    scale: MutableFloatState,
    offsetX: MutableFloatState,
    offsetY: MutableFloatState
) {
    detectTransformGestures { _, pan, zoom, _ ->
        scale.floatValue = (scale.floatValue * zoom).coerceIn(1f, 5f)
        // Panning counts only while zoomed in; at scale 1 both offsets reset to 0, which recentres
        // the image.
        if (scale.floatValue > 1f) {
            offsetX.floatValue += pan.x
            offsetY.floatValue += pan.y
        } else {
            offsetX.floatValue = 0f
            offsetY.floatValue = 0f
        }
    }
}
