/*
 * Detaches the PlaybackListener from the shared player when its Compose effect is disposed, so it
 * stops updating state.
 */
package net.evlania.dubaiapp

import androidx.media3.exoplayer.ExoPlayer

class PlayerListenerDisposable(
    private val sharedExoPlayer: ExoPlayer,
    private val listener: PlaybackListener
) : androidx.compose.runtime.DisposableEffectResult {
    override fun dispose() {
        sharedExoPlayer.removeListener(listener)
    }
}
