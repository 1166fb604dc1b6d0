package net.evlania.dubaiapp

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * DisposableEffect result that removes a lifecycle observer from the owner's lifecycle.
 */
class ObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        // The same observer instance is removed, so this owner stops sending it events after
        // disposal.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
