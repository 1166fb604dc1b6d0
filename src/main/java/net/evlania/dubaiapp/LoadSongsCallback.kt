/*
 * Downloads the server's track list, reduces it to one mp3 per title and artist, rewrites the
 * local music cache and passes the changes to the activity. OkHttp calls onFailure or onResponse
 * on a background thread. A successful response is parsed with the activity's gson, then an IO
 * coroutine reads the old cache, computes removed and added songs, and replaces the cache table.
 * The coroutine then switches to the main thread to call applyCacheUpdate and showServiceSong. The
 * old cache has to be read before it is cleared.
 */
package net.evlania.dubaiapp

import android.util.Log
import android.widget.Toast
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * songs is only read here, as a snapshot on the IO thread, and is then handed to applyCacheUpdate
 * on the main thread.
 */
class LoadSongsCallback(
    private val activity: MusicPlayerActivity,
    private val database: AppDatabase,
    private val songs: MutableList<SongInfo>
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Log.e("MusicPlayer", "Network request failed", e)
        e.printStackTrace()
        // Toasts need the UI thread, and OkHttp delivers this callback off it.
        activity.runOnUiThread {
            Toast.makeText(activity, "خطا در بروزرسانی", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            if (!response.isSuccessful) {
                Log.e("MusicPlayer", "Server error: ${response.code}")
                response.close()
                activity.runOnUiThread {
                    Toast.makeText(activity, "خطا در دریافت اطلاعات", Toast.LENGTH_SHORT).show()
                }
                return
            }

            // A null body, or a status other than "success", ends the call with no toast and no
            // cache change.
            response.body?.string()?.let { responseData ->
                val musicResponse = activity.gson.fromJson(responseData, MusicResponse::class.java)
                if (musicResponse.status == "success") {

// Log total records received
                    Log.d("MusicDebug", "📥 Received ${musicResponse.data.metadata.size} records from /api/music/all")

// Log first 3 entries for inspection
                    musicResponse.data.metadata.take(3).forEachIndexed { index, track ->
                        Log.d("MusicDebug", "[$index] title=${track.title} | artist=${track.artist}")
                        Log.d("MusicDebug", "    file_path=${track.file_path}")
                        Log.d("MusicDebug", "    cover_path=${track.cover_path}")
                        Log.d("MusicDebug", "    bitrate=${track.bitrate} format=${track.format}")
                    }

// Try generating a full cover URL from the first track
                    musicResponse.data.metadata.firstOrNull()?.let { firstTrack ->
                        val fullCoverUrl = activity.getCoverUrl(firstTrack.file_path ?: "")
                        Log.d("MusicDebug", "🖼️ getCoverUrl(file_path) = $fullCoverUrl")
                    }
                    // Keeps only mp3 entries with a title, artist and file path, and collapses entries
                    // sharing title and artist to one. It prefers the first entry above 300000
                    // bitrate, otherwise the first entry.
                    val uniqueSongs = musicResponse.data.metadata
                        .filter { it.format == "mp3" && !it.title.isNullOrBlank() && !it.artist.isNullOrBlank() && it.file_path != null }
                        .groupBy { "${it.title}_${it.artist}" }
                        .map { (_, duplicates) ->
                            duplicates.firstOrNull { it.bitrate?.let { br -> br > 300000 } == true }
                                ?: duplicates.first()
                        }
                        .map { c ->
                            SongInfo(
                                title = c.title!!,
                                artist = c.artist!!.replace(" @RozMusic.com", ""),
                                filePath = c.file_path!!,
                                addedDate = c.added_date ?: ""
                            )
                        }
                        .loadSongsComparator()

                    // Database work leaves the OkHttp thread here, and onResponse returns before
                    // this coroutine finishes.
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            // This must run before clearCache below, or removed would always come
                            // out empty.
                            val currentCache = database.musicCacheDao().getAllCachedMusic()
                            // Songs are matched by title and artist only, so a song whose file
                            // path changed counts as neither added nor removed.
                            val currentSongs = songs.toSet()

                            // removed is measured against the database cache, but added is
                            // measured against the in-memory list, so the two results can differ
                            // when those sources differ.
                            val removed = currentCache.filter { cached ->
                                uniqueSongs.none { song ->
                                    song.title == cached.title && song.artist == cached.artist
                                }
                            }

                            val added = uniqueSongs.filter { song ->
                                currentSongs.none { cachedSong ->
                                    cachedSong.title == song.title && cachedSong.artist == song.artist
                                }
                            }

                            database.musicCacheDao().clearCache()
                            // One timestamp is shared by the whole batch so each song can be given
                            // a distinct offset from it.
                            val currentTimestamp = System.currentTimeMillis()
                            // Offsets count down through the list: with 3 songs, index 0 gets
                            // timestamp+3 and index 2 gets timestamp+1, so earlier songs in
                            // uniqueSongs get larger values.
                            database.musicCacheDao().insertAll(
                                uniqueSongs.mapIndexed { index, song ->
                                    MusicCacheEntity(
                                        title = song.title,
                                        artist = song.artist,
                                        filePath = song.filePath,
                                        serverDate = song.addedDate,
                                        systemTimestamp = currentTimestamp + (uniqueSongs.size - index)
                                    )
                                }
                            )

                            // applyCacheUpdate runs before showServiceSong, and both run on the
                            // main thread.
                            withContext(Dispatchers.Main) {
                                applyCacheUpdate(songs, uniqueSongs, removed, added, activity)
                                activity.showServiceSong()
                            }
                        } catch (e: Exception) {
                            // A failure while reading, clearing or inserting the cache is caught
                            // here and reported on the main thread.
                            Log.e("MusicPlayer", "Error updating cache", e)
                            withContext(Dispatchers.Main) {
                                showCacheError(activity)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Parse errors are only logged, and the user sees no message.
            Log.e("MusicPlayer", "Error parsing response", e)
            e.printStackTrace()
        }
    }
}
