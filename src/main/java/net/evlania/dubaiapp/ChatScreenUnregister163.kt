/*
 * Unregisters the receiver when the effect is disposed; any exception, such as for a receiver that
 * is not registered, is swallowed.
 */
package net.evlania.dubaiapp

import android.content.Context

import androidx.compose.runtime.DisposableEffectResult

class ChatScreenUnregister163(
    private val context: Context,
    private val receiver: ChatScreenReceiver29
) : DisposableEffectResult {
    override fun dispose() {
        try { context.unregisterReceiver(receiver) } catch (_: Exception) {}
    }
}
