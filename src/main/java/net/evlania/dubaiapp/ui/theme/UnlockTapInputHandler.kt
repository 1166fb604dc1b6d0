/*
 * Builds a pointer handler where a long press starts the unlock countdown in the given scope, taps
 * do nothing and presses go to tapPressHandler. The running countdown job is kept in shared state
 * so that a new long press replaces it.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private fun unlockTapInputHandler(
    coroutineScope: CoroutineScope,
    isUnlockCounterVisible: MutableState<Boolean>,
    unlockCounter: MutableState<Int>,
    unlockLongPressJob: MutableState<Job?>,
    isControlsLocked: MutableState<Boolean>,
    showControls: MutableState<Boolean>,
    showLockIcon: MutableState<Boolean>
): PointerInputEventHandler = PointerInputEventHandler {
    detectTapGestures(
        onLongPress = {
            isUnlockCounterVisible.value = true
            unlockCounter.value = 5
            unlockLongPressJob.value?.cancel()
            unlockLongPressJob.value = coroutineScope.launch {
                unlockCountdownCoroutine(
                    unlockCounter,
                    isControlsLocked,
                    showControls,
                    showLockIcon,
                    isUnlockCounterVisible
                )
            }
        },
        onTap = { },
        onPress = { offset -> tapPressHandler(offset) }
    )
}
