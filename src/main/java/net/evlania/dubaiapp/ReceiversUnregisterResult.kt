/*
 * Unregisters the presence and reset receivers from the context when the Compose effect is
 * disposed.
 */
package net.evlania.dubaiapp

import android.content.BroadcastReceiver

class ReceiversUnregisterResult(
    private val context: android.content.Context,
    private val presenceReceiver: BroadcastReceiver,
    private val resetReceiver: BroadcastReceiver
) : androidx.compose.runtime.DisposableEffectResult {
    override fun dispose() {
        context.unregisterReceiver(presenceReceiver)
        // This runs only if the first call did not throw.
        context.unregisterReceiver(resetReceiver)
    }
}
