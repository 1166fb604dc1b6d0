/*
 * Compose disposal result that removes the given observer from its owner's lifecycle when the
 * effect leaves composition.
 */
package net.evlania.dubaiapp.whiteboard

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class WhiteboardObserverDisposeEffect(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
