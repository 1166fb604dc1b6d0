/*
 * Runs a five-second unlock countdown, then unlocks the player controls and hides the lock UI.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun unlockCountdownCoroutine(
    unlockCounter: MutableState<Int>,
    isControlsLocked: MutableState<Boolean>,
    showControls: MutableState<Boolean>,
    showLockIcon: MutableState<Boolean>,
    isUnlockCounterVisible: MutableState<Boolean>
) {
    // Shows 5, 4, 3, 2, 1 for one second each; cancelling during a delay stops before unlocking.
    for (i in 5 downTo 1) {
        unlockCounter.value = i
        delay(1000)
    }
    isControlsLocked.value = false
    showControls.value = true
    showLockIcon.value = false
    isUnlockCounterVisible.value = false
}
