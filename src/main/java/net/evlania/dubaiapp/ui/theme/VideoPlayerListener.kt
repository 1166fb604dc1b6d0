/*
 * Turns ExoPlayer events into Compose state for a video screen: playback state drives the
 * buffering flag and end-of-playback handling, and errors are logged. At the end of playback it
 * takes one of three paths. It hands off to the caller in multi-video mode, restarts in
 * single-video mode with looping on, and otherwise pauses and reveals the controls.
 */
package net.evlania.dubaiapp.ui.theme

import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

class VideoPlayerListener(
    private val isSingleVideo: Boolean,
    private val exoPlayer: ExoPlayer,
    private val onVideoEnded: () -> Unit,
    private val enableLoop: Boolean,
    private val isBuffering: MutableState<Boolean>,
    private val isPlaying: MutableState<Boolean>,
    private val showControls: MutableState<Boolean>,
    private val videoUri: String
) : Player.Listener {

    override fun onPlaybackStateChanged(state: Int) {
        // Update the buffering UI
        isBuffering.value = state == Player.STATE_BUFFERING

        if (state == Player.STATE_ENDED) {
            if (!isSingleVideo) {
                // For multiple videos, stop and let the caller move on.
                isPlaying.value = false
                // The player is stopped before onVideoEnded runs, so the callback already sees
                // isPlaying as false.
                exoPlayer.stop()
                onVideoEnded()
            } else {
                // For single video: only restart if looping is enabled.
                if (enableLoop) {
                    exoPlayer.seekTo(0)
                    exoPlayer.play()
                    isPlaying.value = true
                    Log.d("LoopDebug", "Restarting single video")
                } else {
                    // Do not restart automatically. Just pause and show controls.
                    isPlaying.value = false
                    showControls.value = true
                    exoPlayer.pause()
                }
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        Log.e("VideoDebug", "❌ ExoPlayer Error: ${error.message}")
        Log.e("VideoDebug", "❌ Error code: ${error.errorCode}")
        Log.e("VideoDebug", "❌ Cause: ${error.cause?.message}")
        Log.e("VideoDebug", "❌ Video URL was: $videoUri")
        // An error ends the buffering spinner, while isPlaying keeps its value.
        isBuffering.value = false
    }
}
