/*
 * Stops observing the activity's lifecycle when the effect is disposed, removing the observer; a
 * null context makes dispose do nothing.
 */
package net.evlania.dubaiapp

import androidx.activity.ComponentActivity
import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver

class SettingsScreenDisposable(private val context: ComponentActivity?, private val lifecycleObserver: LifecycleEventObserver) : DisposableEffectResult {
    override fun dispose() {
    	this.context?.lifecycle?.removeObserver(this.lifecycleObserver)
    }
}
