/*
 * Unregisters the group-list receiver when disposed, so the same context must have registered it
 * first.
 */
package net.evlania.dubaiapp

import android.content.Context

import androidx.compose.runtime.DisposableEffectResult

class ReceiverDisposable(
    private val context: Context,
    private val receiver: GroupListReceiver
) : DisposableEffectResult {
    override fun dispose() {
        context.unregisterReceiver(receiver)
    }
}
