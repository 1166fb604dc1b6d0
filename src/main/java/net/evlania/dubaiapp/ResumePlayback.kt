/*
 * Reloads a song at a saved position and starts playback only if its stored history says it was
 * playing.
 */
package net.evlania.dubaiapp

import android.util.Log
import androidx.media3.common.MediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MusicService.resumePlayback(song: SongInfo, resumePosition: Long) {
    try {
        val history = playbackHistoryDao.getPlaybackHistory(song.title, song.artist)
        // A missing history record counts as paused.
        val wasPlaying = history?.isPlaying == true

        // Player calls run on the main thread; a null exoPlayer makes them no-ops.
        withContext(Dispatchers.Main) {
            exoPlayer?.setMediaItem(MediaItem.fromUri(getMusicUrl(song.filePath)), resumePosition)
            exoPlayer?.prepare()
            if (wasPlaying) exoPlayer?.play()

            Log.d("MusicService", "پخش از موقعیت $resumePosition از سر گرفته شد")
        }
    } catch (e: Exception) {
        Log.e("MusicService", "خطا در ادامه پخش: ${e.message}")
    }
}
