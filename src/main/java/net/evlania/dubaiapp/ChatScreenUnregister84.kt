/*
 * Unregisters the receiver when the effect is disposed; any exception, such as for a receiver that
 * is not registered, is ignored.
 */
package net.evlania.dubaiapp

import android.content.Context

import androidx.compose.runtime.DisposableEffectResult

class ChatScreenUnregister84(
    private val context: Context,
    private val receiver: ChatScreenReceiver6
) : DisposableEffectResult {
    override fun dispose() {
        try { context.unregisterReceiver(receiver) } catch (e: Exception) {}
    }
}
