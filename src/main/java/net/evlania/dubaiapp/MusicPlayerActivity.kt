/*
 * Builds the song list from one of three sources (the shared MusicRepository list with a start
 * index, a single history entry passed as JSON, or the Room cache followed by a server fetch),
 * then starts and binds MusicService and renders MusicPlayerScreen with the activity as its state
 * holder. The Compose state fields musicService, currentSongInfo, currentIndex and songs are read
 * by the screen and written by the activity and the callbacks it creates. A requested start index
 * waits in pendingStart until the service connects, because playAt needs the service to play.
 * Ratings are written to Room and, when a mobile number is stored, also sent to the server.
 */
package net.evlania.dubaiapp

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Equalizer
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material.icons.filled.RepeatOne
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.common.Player
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.FavoriteMusicEntity
import net.evlania.dubaiapp.data.model.PlaybackHistoryEntity
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import okhttp3.OkHttpClient
import okhttp3.Request

/** The player's helpers name the same screen PlayerActivity (MusicService's notification too). */
typealias PlayerActivity = MusicPlayerActivity

/**
 * The music player: every song of /api/music/all (cached in Room), search, and the player bar that
 * drives MusicService (seek, previous/next, repeat, equaliser, visualiser).
 */
class MusicPlayerActivity : ComponentActivity() {
    /**
     * Parses the playback_entity_json extra in onCreate.
     */
    val gson = Gson()
    /**
     * Set first thing in onCreate; reading it earlier, including through favoriteMusicDao, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var database: AppDatabase
    val favoriteMusicDao get() = database.favoriteMusicDao()

    /**
     * Stays null until onServiceConnected and again after onServiceDisconnected; the calls on it
     * here use safe calls, so they skip quietly while it is null.
     */
    var musicService by mutableStateOf<MusicService?>(null)
    var currentSongInfo by mutableStateOf<SongInfo?>(null)
    /**
     * Has no bounds check of its own; playAt and showServiceSong set it together with
     * currentSongInfo so the two agree.
     */
    var currentIndex by mutableStateOf(0)
    /**
     * Snapshot list, so the screen recomposes when it changes; songsList returns this same list
     * typed read-only, not a copy.
     */
    val songs = mutableStateListOf<SongInfo>()
    val songsList: List<SongInfo> get() = songs

    /** Index to start once the service is bound (a screen that opens the player with a song). */
    private var pendingStart: Int? = null

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // A binder that is not a LocalBinder leaves musicService null and skips all setup.
            val service = (binder as? MusicService.LocalBinder)?.getService() ?: return
            musicService = service
            // The callback is registered before any playback starts here, so the first track
            // change already reaches this activity.
            service.setMusicServiceCallback(TrackChangeCallback(this@MusicPlayerActivity))
            EqualizerSetupRoutine(getSharedPreferences("music_eq", Context.MODE_PRIVATE), this@MusicPlayerActivity).run()
            val start = pendingStart
            // The pending index is used only if the current list holds it. For example, 3 with
            // five songs plays song 3, but 7 stays pending and the service's own song is shown
            // instead.
            if (start != null && start in songs.indices) {
                pendingStart = null
                playAt(start)
            } else showServiceSong()
        }

        // Only clears the reference; the callback given to the service is not removed here.
        override fun onServiceDisconnected(name: ComponentName?) {
            musicService = null
        }
    }

    /** Reopened while the service plays: show the song it plays, once the list holds it. */
    fun showServiceSong() {
        // Once a song is shown, later cache or server refreshes never replace it.
        if (currentSongInfo != null) return
        // Songs are matched by title alone, so the first song with that title wins even if its
        // artist differs.
        musicService?.getCurrentSongTitle()?.let { title ->
            val idx = songs.indexOfFirst { it.title == title }
            if (idx != -1) { currentIndex = idx; currentSongInfo = songs[idx] }
        }
    }

    fun getBaseUrl(): String = ServerConfig.getBaseUrl(this)
    /**
     * The JvmName keeps this property's Java getter from clashing with getBaseUrl() above; both
     * return the same value.
     */
    @get:JvmName("baseUrlValue") val baseUrl: String get() = getBaseUrl()

    /** A song the server deleted leaves the list and the cache. */
    fun removeSong(song: SongInfo) {
        // Removal from the list uses SongInfo equality, while the cache row is deleted by title
        // and artist on IO without waiting.
        songs.remove(song)
        lifecycleScope.launch(Dispatchers.IO) { database.musicCacheDao().deleteByTitleAndArtist(song.title, song.artist) }
    }

    /** A server song's cover sits beside it with .jpg for .mp3; a local file has none here. */
    fun getCoverUrl(filePath: String): String =
        if (filePath.startsWith("http://") || filePath.startsWith("https://")) filePath.replace(".mp3", ".jpg") else ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first, because loadFromCache and the connection's later work both use the
        // database.
        database = AppDatabase.getInstance(this)

        // Taken only when the repository list is non-empty. From a notification the list is reused
        // but nothing is restarted, so the connection falls back to showing the service's current
        // song.
        if (intent.hasExtra("current_index") && MusicRepository.songs.isNotEmpty()) {
            songs.addAll(MusicRepository.songs)
            if (!intent.getBooleanExtra("from_notification", false)) {
                pendingStart = intent.getIntExtra("current_index", 0)
            }
        } else if (intent.hasExtra("playback_entity_json")) {
            // A favourite's cover opens the player with that song (FavoriteActivity).
            val entity = gson.fromJson(intent.getStringExtra("playback_entity_json"), PlaybackHistoryEntity::class.java)
            // A one-song list that starts at index 0 once the service binds.
            songs.add(SongInfo(entity.title, entity.artist, entity.filePath))
            pendingStart = 0
        } else {
            loadFromCache()
        }

        val serviceIntent = Intent(this, MusicService::class.java)
        // Starting the service before binding keeps it running after onDestroy unbinds.
        startService(serviceIntent)
        bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)

        setContent {
            DubaiAppTheme {
                MusicPlayerScreen(this)
            }
        }
    }

    /**
     * Shows cached songs at once, then always asks the server, even when the cache is empty.
     */
    private fun loadFromCache() {
        lifecycleScope.launch {
            val cached = withContext(Dispatchers.IO) { database.musicCacheDao().getAllCachedMusic() }
            if (cached.isNotEmpty()) {
                val sorted = cached.map { SongInfo(it.title, it.artist, it.filePath, it.serverDate) }.loadSongsComparator()
                loadFromCacheUpdate(songs, sorted, this@MusicPlayerActivity, cached)
                // Called after the list is filled, because showServiceSong can only match titles
                // already in songs.
                showServiceSong()
            }
            loadSongs()
        }
    }

    /** Asks the server for every song; LoadSongsCallback refreshes the cache and the list. */
    fun loadSongs() {
        val request = Request.Builder().url("${getBaseUrl()}/api/music/all").get().build()
        // The request is asynchronous; LoadSongsCallback runs on an OkHttp thread once the
        // response arrives.
        OkHttpClient().newCall(request).enqueue(LoadSongsCallback(this, database, songs))
    }

    fun playAt(index: Int) {
        // An out-of-range index is ignored, leaving the current song unchanged.
        if (index !in songs.indices) return
        currentIndex = index
        currentSongInfo = songs[index]
        // toList hands the service a new list, so later edits to songs do not alter the queued
        // playlist.
        musicService?.setupPlaylist(songs.toList(), index)
    }

    /**
     * Rates the current song: a like keeps it among the favourites, a dislike keeps it out of
     * next/previous. The rating is stored in Room and saved on the server for the user.
     */
    suspend fun handleLike(isLiked: Boolean) {
        // Nothing is rated when no song is current.
        val song = currentSongInfo ?: return
        val favorite = FavoriteMusicEntity(
            title = song.title,
            artist = song.artist,
            downloadUrl = song.filePath,
            coverUrl = getCoverUrl(song.filePath),
            isLiked = isLiked
        )
        withContext(Dispatchers.IO) {
            // Deleting before inserting keeps one row per title and artist, so a dislike replaces
            // an earlier like.
            favoriteMusicDao.removeByTitleAndArtist(song.title, song.artist)
            favoriteMusicDao.insertFavorite(favorite)
            val profile = database.userProfileDao()
            val mobile = profile.getMobileNumber()
            // The server is asked only when a mobile number is stored; the user key is the name
            // and mobile joined by an underscore, with "user" standing in for a missing name.
            if (!mobile.isNullOrEmpty()) {
                try {
                    sendAddFavoriteRequest(song, "${profile.getName() ?: "user"}_$mobile", favorite, isLiked)
                } catch (e: Exception) {
                    android.util.Log.e("Favorite", "خطا در ارتباط با سرور: ${e.message}")
                }
            }
        }
    }

    override fun onDestroy() {
        // Cleared before unbinding so the service stops calling back into a destroyed activity; an
        // unbind failure is ignored.
        musicService?.setMusicServiceCallback(null)
        try { unbindService(connection) } catch (_: Exception) {}
        super.onDestroy()
    }

    /**
     * failedCoverUrls is a thread-safe set shared by every instance for the life of the process.
     */
    companion object {
        /** Cover URLs that failed once and are not asked for again. */
        val failedCoverUrls: MutableSet<String> = ConcurrentHashMap.newKeySet()
    }
}
