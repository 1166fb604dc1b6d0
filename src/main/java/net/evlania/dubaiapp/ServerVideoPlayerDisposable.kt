/*
 * Tears down a player when a Compose DisposableEffect leaves composition. The listener is detached
 * first and the player is released after it.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class ServerVideoPlayerDisposable(
    private val exoPlayer: ExoPlayer,
    private val listener: ServerVideoPlayerListener
) : DisposableEffectResult {
    override fun dispose() {
        exoPlayer.removeListener(listener)
        exoPlayer.release()
    }
}
