/*
 * A Compose disposable-effect result that unregisters the given broadcast receiver from the stored
 * context when the effect is disposed.
 */
package net.evlania.dubaiapp

import android.content.BroadcastReceiver
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult

class UnregisterReceiverOnDispose(private val context: Context, private val receiver: BroadcastReceiver) : DisposableEffectResult {
    override fun dispose() { context.unregisterReceiver(receiver) }
}
