/*
 * Unregisters one broadcast receiver from the context when the Compose effect is disposed.
 */
package net.evlania.dubaiapp

import android.content.BroadcastReceiver

class ReceiverUnregisterResult(
    private val context: android.content.Context,
    private val receiver: BroadcastReceiver
) : androidx.compose.runtime.DisposableEffectResult {
    override fun dispose() {
        context.unregisterReceiver(receiver)
    }
}
