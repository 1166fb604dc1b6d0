/*
 * Installs a pointer-input loop that never exits by itself and consumes each change of every
 * event.
 */
package net.evlania.dubaiapp

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

// Swallows every pointer event so nothing underneath receives it
internal object ConsumeAllPointerEvents : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
        // Only coroutine cancellation ends this loop, when the modifier leaves composition.
        while (true) {
            val event = awaitPointerEvent()
            event.changes.forEach { change ->
                change.consume()
            }
        }
    }
    }
}
