/*
 * Returned from a DisposableEffect so that leaving composition unregisters the observer from the
 * owner's lifecycle, ending further event delivery.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
