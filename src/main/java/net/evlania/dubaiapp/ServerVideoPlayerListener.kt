/*
 * Turns player events into a Compose flag: inline playback is marked as stopped when the media
 * ends or when the player reports an error.
 */
package net.evlania.dubaiapp

import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

class ServerVideoPlayerListener(private val inlinePlaying: MutableState<Boolean>) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        // Other states, such as buffering or ready, leave the flag unchanged.
        if (playbackState == Player.STATE_ENDED) inlinePlaying.value = false
    }
    override fun onPlayerError(error: PlaybackException) {
        Log.e("ChatVideoNote", "ExoPlayer error: ${error.message}")
        inlinePlaying.value = false
    }
}
