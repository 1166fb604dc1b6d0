/*
 * Unregisters a UserAvatarReceiver from the stored context when its Compose disposable effect is
 * disposed.
 */
package net.evlania.dubaiapp

import android.content.Context

import androidx.compose.runtime.DisposableEffectResult

class AvatarReceiverDisposable(
    private val context: Context,
    private val receiver: UserAvatarReceiver
) : DisposableEffectResult {
    override fun dispose() {
        context.unregisterReceiver(receiver)
    }
}
