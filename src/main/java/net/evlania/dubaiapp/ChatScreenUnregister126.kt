/*
 * Unregisters the receiver when the effect is disposed; any exception from unregisterReceiver
 * propagates to the caller.
 */
package net.evlania.dubaiapp

import android.content.Context

import androidx.compose.runtime.DisposableEffectResult

class ChatScreenUnregister126(
    private val context: Context,
    private val receiver: ChatScreenReceiver18
) : DisposableEffectResult {
    override fun dispose() {
        context.unregisterReceiver(receiver)
    }
}
