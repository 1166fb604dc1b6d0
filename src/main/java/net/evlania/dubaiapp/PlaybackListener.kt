/*
 * Turns ExoPlayer callbacks into Compose state shared with the story viewer. Both readiness and
 * errors set imageLoaded, so the viewer stops waiting either way. The end of playback moves
 * currentIndex forward, or calls onClose on the last story.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

// ExoPlayer listener: records the video duration once ready, advances to the
// next story (or closes) when playback ends, and flags playback errors.
class PlaybackListener(
    private val sharedExoPlayer: ExoPlayer,
    private val editableStatuses: SnapshotStateList<StatusItem>,
    private val onClose: () -> Unit,
    private val videoDurationMs: androidx.compose.runtime.MutableState<Long>,
    private val imageLoaded: androidx.compose.runtime.MutableState<Boolean>,
    private val currentIndex: androidx.compose.runtime.MutableState<Int>,
    private val mediaFullUrl: String,
    private val videoError: androidx.compose.runtime.MutableState<Boolean>
) : Player.Listener {
    override fun onPlaybackStateChanged(state: Int) {
        if (state == Player.STATE_READY) {
            val dur = sharedExoPlayer.duration
            // Only the first positive duration is kept. ExoPlayer reports a negative unset value
            // until the duration is known, and a later READY does not overwrite it.
            if (dur > 0L && videoDurationMs.value == 0L) videoDurationMs.value = dur
            imageLoaded.value = true
        } else if (state == Player.STATE_ENDED) {
            // With 3 statuses, index 2 is the last one, so ending there closes the viewer instead
            // of stepping past the list.
            if (currentIndex.value < editableStatuses.size - 1) currentIndex.value = currentIndex.value + 1
            else onClose()
        }
    }
    override fun onPlayerError(error: PlaybackException) {
        android.util.Log.e("StoryViewer", "ExoPlayer error: ${error.errorCode} - ${error.message}, url=$mediaFullUrl")
        videoError.value = true
        imageLoaded.value = true
    }
}
