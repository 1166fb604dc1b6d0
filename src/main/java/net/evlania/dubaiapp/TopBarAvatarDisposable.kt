/*
 * Compose disposal result that unregisters the broadcast receiver when the effect leaves
 * composition, swallowing any exception, such as one for an already-unregistered receiver.
 */
package net.evlania.dubaiapp

import android.content.BroadcastReceiver
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult

class TopBarAvatarDisposable(
    private val context: Context,
    private val receiver: BroadcastReceiver
) : DisposableEffectResult {
    override fun dispose() {
        try { context.unregisterReceiver(receiver) } catch (_: Exception) {}
    }
}
