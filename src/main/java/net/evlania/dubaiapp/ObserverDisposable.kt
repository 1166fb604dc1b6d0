/*
 * Serves as a DisposableEffect result: when the effect is disposed, it removes observer from
 * lifecycleOwner's lifecycle so it stops receiving events.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
