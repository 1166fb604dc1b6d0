/*
 * Parses a video name as "artist - title", looks for a matching cached track and, if one is found,
 * opens it in the music player screen instead of the video. The database query runs on the IO
 * dispatcher. The player is stopped and the repository loaded before the new activity starts.
 */
package net.evlania.dubaiapp.ui.theme

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.MusicRepository
import net.evlania.dubaiapp.MusicService
import net.evlania.dubaiapp.PlayerActivity
import net.evlania.dubaiapp.SongInfo
import net.evlania.dubaiapp.data.database.AppDatabase

private suspend fun videoMusicSearchCoroutine(
    video: String,
    context: Context,
    player: ExoPlayer
) {
    try {
        // For example, "Artist - Song" gives Artist and Song; with no separator, both fields hold
        // the whole name.
        val parts = video.split(" - ")
        val artist = parts.firstOrNull()?.trim() ?: ""
        val title = parts.lastOrNull()?.trim() ?: ""
        Log.d("VideoMusicButton", "Searching for - Artist: $artist, Title: $title")
        val dao = AppDatabase.getInstance(context).musicCacheDao()
        val result = withContext(Dispatchers.IO) {
            searchMusicCacheResult(dao, title, artist)
        }
        if (result != null) {
            Log.d("VideoMusicButton", """
                Found music in cache:
                Title: ${result.title}
                Artist: ${result.artist}
                FilePath: ${result.filePath}
                ServerDate: ${result.serverDate}
                """.trimIndent())
            val song = SongInfo(
                title = result.title,
                artist = result.artist,
                filePath = result.filePath,
                addedDate = result.serverDate
            )
            // The video player is stopped and cleared before the music screen takes over.
            player.stop()
            player.clearMediaItems()
            MusicRepository.setSongs(arrayListOf(song))
            val intent = Intent(context, PlayerActivity::class.java)
            // Index 0 picks the only song just placed in the repository.
            intent.putExtra("current_index", 0)
            context.startActivity(intent)
            (context as? Activity)?.finish()
        } else {
            Log.d("VideoMusicButton", "No matching music found in cache")
        }
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation is not swallowed by the generic catch below.
        throw e
    } catch (e: Exception) {
        // Any other exception from parsing, lookup or launch ends here.
        MusicService.resumeFromVideo()
        Log.e("VideoMusicButton", "Database search error", e)
    }
}
