/*
 * Runs one drag gesture on the voice timeline. The press position and each drag move become a 0–1
 * progress, mirrored for right-to-left layouts, and are written into both dragProgress and
 * progress. When the gesture ends, audio seeks to that fraction of the track.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.runtime.MutableState
import kotlin.coroutines.cancellation.CancellationException

// ------------------------------------------------------------------
// 🎵 خط تایم پیام صوتی
// ------------------------------------------------------------------
internal suspend fun androidx.compose.ui.input.pointer.AwaitPointerEventScope.handleVoiceDrag(
    layoutDirVoice: androidx.compose.ui.unit.LayoutDirection,
    isDragging: MutableState<Boolean>, dragProgress: MutableState<Float>,
    progress: MutableState<Float>
) {
    val down = awaitFirstDown(requireUnconsumed = false)
    isDragging.value = true
    val downProgress = (down.position.x / size.width).coerceIn(0f, 1f)
    // Mirroring example: in RTL, a press at 30% of the width yields 0.7.
    dragProgress.value = if (layoutDirVoice == androidx.compose.ui.unit.LayoutDirection.Rtl) 1f - downProgress else downProgress
    progress.value = dragProgress.value
    try {
        drag(down.id) { change ->
            change.consume()
            val p = (change.position.x / size.width).coerceIn(0f, 1f)
            dragProgress.value = if (layoutDirVoice == androidx.compose.ui.unit.LayoutDirection.Rtl) 1f - p else p
            progress.value = dragProgress.value
        }
    } catch (e: CancellationException) {
        isDragging.value = false
        // Clears the dragging flag before rethrowing so cancellation does not leave it stuck at
        // true.
        throw e
    } catch (e: Exception) {}
    isDragging.value = false
    // Example: progress 0.25 with a duration of 40000 seeks to 10000.
    val seekMs = (dragProgress.value * AudioManager.getDuration()).toInt()
    AudioManager.seekTo(seekMs)
}
