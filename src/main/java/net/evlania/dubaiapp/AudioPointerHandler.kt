/*
 * Turns taps and horizontal drags on a seek bar into a playback seek. Each gesture maps the
 * pointer x to a 0..1 fraction of the width, mirrored in right-to-left layouts. It writes that
 * fraction to both dragProgress and progress so the bar follows the finger. On release it seeks
 * AudioManager to that fraction of its duration.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.LayoutDirection
import java.io.File

class AudioPointerHandler(
    private val isDownloadedState: MutableState<Boolean>,
    private val audioFileState: MutableState<File?>,
    private val layoutDirection: LayoutDirection,
    private val isDraggingState: MutableState<Boolean>,
    private val dragProgressState: MutableState<Float>,
    private val progressState: MutableState<Float>
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        // Checked once when the handler starts, not again for each gesture.
        if (!(isDownloadedState.value && audioFileState.value != null)) return
        awaitEachGesture {
            val down = awaitFirstDown(requireUnconsumed = false)
            isDraggingState.value = true
            // For example, x=75 on a width of 300 gives 0.25, and 0.75 in RTL.
            val initialRatio = (down.position.x / size.width).coerceIn(0f, 1f)
            dragProgressState.value = if (layoutDirection == LayoutDirection.Rtl) 1f - initialRatio else initialRatio
            progressState.value = dragProgressState.value
            try {
                drag(down.id) { change ->
                    change.consume()
                    val newX = (change.position.x / size.width).coerceIn(0f, 1f)
                    dragProgressState.value = if (layoutDirection == LayoutDirection.Rtl) 1f - newX else newX
                    progressState.value = dragProgressState.value
                }
            } catch (_: Exception) {
            }
            // Runs after a release or any exception from drag, so dragging is cleared and the last
            // fraction is used.
            isDraggingState.value = false
            // For example, 0.25 times a duration of 200000 seeks to 50000, in AudioManager's
            // units.
            val seekPos = (dragProgressState.value * AudioManager.getDuration()).toInt()
            AudioManager.seekTo(seekPos)
        }
    }
}
