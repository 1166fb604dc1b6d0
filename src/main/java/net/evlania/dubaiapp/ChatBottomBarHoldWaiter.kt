/*
 * Suspends until the pointer is lifted or the gesture is cancelled, then clears the shared
 * held-long-enough flag.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

import kotlin.jvm.internal.Ref

internal suspend fun AwaitPointerEventScope.awaitHeldLongEnough(heldLongEnough: Ref.BooleanRef) {
    waitForUpOrCancellation()
    heldLongEnough.element = false
}
