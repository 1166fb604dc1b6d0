/*
 * Collects URL strings from a download-event flow and, when one matches this player's URL, reloads
 * the track row from the DAO on the IO dispatcher. If the row says the track is downloaded and its
 * file exists, it pushes the file, download flags, duration and saved position into the Compose
 * states. Album art is filled only when none is shown yet: first from the in-memory cache under
 * messageKey, otherwise loaded from the track and then cached.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap
import android.util.Log
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class AudioFlowCollector(
    private val url: String,
    private val audioCache: AudioCache,
    private val messageKey: String,
    private val audioDao: AudioTrackDao,
    private val audioFileState: MutableState<File?>,
    private val isDownloadedState: MutableState<Boolean>,
    private val isDownloadingState: MutableState<Boolean>,
    private val audioDurationState: MutableState<Int>,
    private val currentPositionState: MutableState<Int>,
    private val audioTrackState: MutableState<AudioTrackEntity?>,
    private val albumArtState: MutableState<Bitmap?>
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        // Only events for this player's URL refresh the state from the DB.
        if (value != url) return

        Log.d("MusicDL", "🔔 AudioDownloadEvents signal — refresh state from DB url=$url")

        // A missing row, or any guard below, returns without touching state, so a partly recorded
        // download leaves the UI as it was.
        val track = withContext(Dispatchers.IO) { audioDao.getTrack(url) } ?: return
        if (!track.isDownloaded) return
        val path = track.localPath
        if (path.isNullOrEmpty()) return
        val file = File(path)
        // A row marked downloaded whose file is gone from disk is ignored.
        if (!file.exists()) return

        audioFileState.value = file
        isDownloadedState.value = true
        isDownloadingState.value = false
        audioDurationState.value = track.duration
        currentPositionState.value = track.lastPosition
        // An already shown track entity is kept; the row is used only when none is set.
        if (audioTrackState.value == null) audioTrackState.value = track
        if (albumArtState.value != null) return
        val cached = audioCache.getFromCache(messageKey)
        // A cache hit skips loading the art from disk.
        if (cached != null) { albumArtState.value = cached; return }
        val artPath = track.albumArtPath
        if (artPath.isNullOrEmpty()) return
        val art = withContext(Dispatchers.IO) {
            loadAlbumArt(track)
        }
        if (art != null) {
            audioCache.addToCache(messageKey, art)
            albumArtState.value = art
        }
    }
}
