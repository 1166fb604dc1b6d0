/*
 * Pointer-input handler for the voice seek bar: when the voice is downloaded, it loops over
 * gestures, handing each to handleVoiceDrag.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal class VoiceSeekGestureHandler(
    private val isDownloaded: MutableState<Boolean>,
    private val layoutDirVoice: androidx.compose.ui.unit.LayoutDirection,
    private val isDragging: MutableState<Boolean>,
    private val dragProgress: MutableState<Float>,
    private val progress: MutableState<Float>
) : androidx.compose.ui.input.pointer.PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Read only when this block starts; if false, this run handles no gestures.
        if (!isDownloaded.value) return
        awaitEachGesture {
            handleVoiceDrag(layoutDirVoice, isDragging, dragProgress, progress)
        }
    }
}
