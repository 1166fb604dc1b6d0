/*
 * Compose effect cleanup that unregisters a CachedAvatarReceiver from the stored context on
 * dispose.
 */
package net.evlania.dubaiapp

import android.content.Context

import androidx.compose.runtime.DisposableEffectResult

class CachedAvatarDisposable(
    private val context: Context,
    private val receiver: CachedAvatarReceiver,
) : DisposableEffectResult {
    override fun dispose() = context.unregisterReceiver(receiver)
}
