/*
 * Turns taps on the story viewer into navigation and a long press into pausing, ignoring all input
 * while touchEnabled is false.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class StoryViewerTapHandler(
    private val touchEnabled: MutableState<Boolean>,
    private val isPaused: MutableState<Boolean>,
    private val editableStatuses: SnapshotStateList<StatusItem>,
    private val onClose: () -> Unit,
    private val currentIndex: MutableState<Int>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // A long press sets the pause, and onPress clears it once the finger lifts, so a pause
        // lasts only while held.
        detectTapGestures(
        onTap = { offset ->
            if (!touchEnabled.value) return@detectTapGestures
            // A tap on the left third goes back, anywhere else goes forward
            val width = size.width
            if (offset.x < width / 3) {
                if (currentIndex.value > 0) currentIndex.value--
            } else {
                // With a width of 900, the split falls at x = 300. At the last index, or with an
                // empty list where size - 1 is -1, a forward tap closes the viewer.
                if (currentIndex.value < editableStatuses.size - 1) {
                    currentIndex.value++
                } else {
                    onClose()
                }
            }
        },
        onPress = {
            awaitRelease()
            if (!touchEnabled.value) return@detectTapGestures
            isPaused.value = false
        },
        onLongPress = {
            if (!touchEnabled.value) return@detectTapGestures
            isPaused.value = true
        }
    )
    }
}
