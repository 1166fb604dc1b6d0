/*
 * Asks AudioManager whether the track keyed by this timestamp is playing; only then it updates
 * progress and saves the position through the DAO on an IO coroutine.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private suspend fun refreshPlaybackState(
    timestamp: Long,
    scope: CoroutineScope,
    isPlaying: MutableState<Boolean>,
    progress: MutableState<Float>,
    audioDao: AudioTrackDao,
    url: String
) {
    isPlaying.value = AudioManager.getPlayingState(timestamp)
    if (isPlaying.value) {
        val dur = AudioManager.getDuration()
        // A zero duration gives 0 instead of dividing; position 30000 of 120000 gives 0.25.
        progress.value = if (dur > 0) AudioManager.getCurrentPosition().toFloat() / dur else 0f
        scope.launch(Dispatchers.IO) {
            audioDao.updateLastPosition(url, AudioManager.getCurrentPosition())
        }
    }
}
