/*
 * Compose DisposableEffect result that unregisters both broadcast receivers from the context when
 * the effect is disposed.
 */
package net.evlania.dubaiapp

import android.content.BroadcastReceiver
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult

class ReceiverDisposer(
    private val context: Context,
    private val presenceReceiver: BroadcastReceiver,
    private val versionsReceiver: BroadcastReceiver
) : DisposableEffectResult {
    override fun dispose() {
        context.unregisterReceiver(presenceReceiver)
        context.unregisterReceiver(versionsReceiver)
    }
}
