/*
 * Applies pinch zoom and pan to shared scale and offset state, keeping the scale between 1 and 5.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputScope

private suspend fun PointerInputScope.transformGestures(
    scale: MutableFloatState,
    offsetX: MutableFloatState,
    offsetY: MutableFloatState,
) {
    detectTransformGestures { _, pan, zoom, _ ->
        scale.floatValue = (scale.floatValue * zoom).coerceIn(1f, 5f)
        // Panning only moves zoomed media; at scale 1 the offsets reset to 0.
        if (scale.floatValue > 1f) {
            offsetX.floatValue = offsetX.floatValue + pan.x
            offsetY.floatValue = offsetY.floatValue + pan.y
        } else {
            offsetX.floatValue = 0f
            offsetY.floatValue = 0f
        }
    }
}
