/*
 * Stops the shared MediaPlayer if it is still playing, releases it, then empties the state it
 * lives in when the effect is disposed.
 */
package net.evlania.dubaiapp.ui.theme

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

internal class AudioPlayerDisposable(
    private val mediaPlayerDelegate: MutableState<MediaPlayer?>,
    private val isPlayingDelegate: MutableState<Boolean>,
) : DisposableEffectResult {
    override fun dispose() {
        mediaPlayerDelegate.value?.let { player ->
            if (isPlayingDelegate.value) {
                player.stop()
            }
            player.release()
        }
        // Clearing the state afterwards keeps any later reader from getting the released player.
        mediaPlayerDelegate.value = null
    }
}
