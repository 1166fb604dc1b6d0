/*
 * Plays a list of videos full screen in immersive mode, with Compose drawing the player through
 * FullscreenVideoScreen. onCreate reads the playlist and flags from the launch intent, or a single
 * URI from an external ACTION_VIEW intent, then sets orientation and font scale and tracks
 * connectivity in a state value that the screen reads. For TV content, a loop fetches the TV
 * Series list from the server every minute. When that list looks changed, the loop replaces the
 * cached database rows and pushes the new file paths to the screen through a callback the screen
 * registered. onDestroy stops the loop and the network monitor and releases the shared cache.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.MP4Info
import net.evlania.dubaiapp.MusicService
import net.evlania.dubaiapp.NetworkMonitor
import net.evlania.dubaiapp.ServerConfig
import net.evlania.dubaiapp.VideoCacheEntity
import net.evlania.dubaiapp.VideoResponse
import net.evlania.dubaiapp.data.database.AppDatabase
import okhttp3.OkHttpClient
import okhttp3.Request

class FullscreenVideoActivity : ComponentActivity() {
    private lateinit var audioManager: AudioManager
    private var wasPlayingBeforePause = false
    private lateinit var networkMonitor: NetworkMonitor
    /**
     * Compose snapshot state, so composition that reads it through isNetworkConnected() is tracked
     * and recomposes when the monitor callbacks flip it.
     */
    private val _isNetworkConnected = mutableStateOf(true)
    private var refreshJob: kotlinx.coroutines.Job? = null
    /**
     * In milliseconds. Each loop pass waits this long before it refreshes, so the first check runs
     * a full minute after onCreate, not at launch.
     */
    private val refreshInterval = 60_000L // Check every 60 seconds
    private val gson = Gson()

    companion object {
        // Shared across all instances because it lives in the companion. onDestroy releases it and
        // sets it to null, so later users must handle null.
        var tvCache: androidx.media3.datasource.cache.SimpleCache? = null
    }
    override fun onPause() {
        super.onPause()
        // Pause background music
        MusicService.pauseForVideo()
        Log.d("FullscreenVideoActivity", "Activity paused - stopping video playback")
    }
    override fun onResume() {
        super.onResume()
        Log.d("FullscreenVideoActivity", "Activity resumed")
    }
    override fun onStop() {
        super.onStop()
        Log.d("FullscreenVideoActivity", "Activity stopped")
    }
    /**
     * Reads the state value inside composition, which lets the screen's isNetworkAvailable
     * argument update on recomposition and not stay fixed at its first value.
     */
    fun isNetworkConnected(): Boolean {
        return _isNetworkConnected.value
    }
    /**
     * Filled in by FullscreenVideoScreen through its onPlaylistUpdate argument. refreshTVList
     * invokes it on the main thread with the new list of file paths. It stays null until the
     * screen registers a callback.
     */
    internal var onPlaylistUpdateCallback: ((List<String>) -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialize and start network monitoring
        networkMonitor = NetworkMonitor(this)
        // The monitor's callbacks may arrive off the main thread, so each one hops to the UI
        // thread before it writes the state.
        networkMonitor.startMonitoring(
            onAvailable = {
                Log.d("Network", "✅ اینترنت متصل شد")
                runOnUiThread {
                    _isNetworkConnected.value = true
                }
            },
            onLost = {
                Log.d("Network", "❌ اینترنت قطع شد")
                runOnUiThread {
                    _isNetworkConnected.value = false
                }
            }
        )
        // Hides the status and navigation bars. The sticky immersive flag lets a swipe show them
        // briefly and then hide them again.
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                )
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        var videoList = intent.getStringArrayListExtra("VIDEO_LIST") ?: arrayListOf()
        var currentIndex = intent.getIntExtra("CURRENT_INDEX", 0)
        val fromAnimation = intent.getBooleanExtra("FROM_ANIMATION", false)
        val enableLoop = intent.getBooleanExtra("ENABLE_LOOP", false)
        val contentType = intent.getStringExtra("CONTENT_TYPE") ?: ""
        // Chat videos count as local too. This value and videoList stay var because an external
        // view intent below can replace both.
        var isLocal = intent.getBooleanExtra("IS_LOCAL", false) ||
                intent.getBooleanExtra("FROM_CHAT", false)
        // Handle external app intents
        if (videoList.isEmpty() && intent.action == Intent.ACTION_VIEW) {
            val data = intent.data
            if (data != null) {
                videoList = arrayListOf(data.toString())
                currentIndex = 0
                isLocal = true
                Log.d("ExternalPlay", "Playing external video URI: $data")
            }
        }
        // Setup cache directory for TV
        if (contentType == "TV") {
            val tvCacheDir = File(filesDir, "tv_videos")
            if (!tvCacheDir.exists()) tvCacheDir.mkdirs()
            Log.d("TVCache", "TV videos directory: ${tvCacheDir.absolutePath}")
            startAutoRefresh()
        }
        // Videos opened from an animation are locked to landscape, and toggleOrientation then does
        // nothing. Otherwise the sensor chooses until the user toggles.
        requestedOrientation = if (fromAnimation) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }

        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        setContent {
            // Keeps the device density but pins fontScale to 1, so the user's system text size
            // setting does not resize text on this screen.
            androidx.compose.runtime.CompositionLocalProvider(
                LocalDensity provides Density(
                    density = LocalDensity.current.density,
                    fontScale = 1f
                )
            ) {
                FullscreenVideoScreen(
                    videoList = videoList,
                    startIndex = currentIndex,
                    onClose = { finish() },
                    onToggleOrientation = { toggleOrientation(fromAnimation) },
                    fromAnimation = fromAnimation,
                    isNetworkAvailable = isNetworkConnected(), // ✅ Pass current network state
                    enableLoop = enableLoop,
                    isLocal = isLocal,
                    onPlaylistUpdate = { callback ->
                        onPlaylistUpdateCallback = callback
                    }
                )
            }
        }
    }

    private fun toggleOrientation(fromAnimation: Boolean) {
        if (!fromAnimation) {
            // Starting from SENSOR, the first toggle gives LANDSCAPE. After that it alternates
            // between LANDSCAPE and PORTRAIT.
            requestedOrientation = if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
    }

    private fun startAutoRefresh() {
        // Runs in lifecycleScope, so the loop also ends when the activity is destroyed. The
        // refreshJob handle lets onDestroy cancel it explicitly.
        refreshJob = lifecycleScope.launch {
            while (isActive) {
                kotlinx.coroutines.delay(refreshInterval)
                Log.d("TVAutoRefresh", "Checking for updates...")
                refreshTVList()
            }
        }
    }
    private fun refreshTVList() {
        // Each call starts its own coroutine on the IO dispatcher. The loop does not wait for it,
        // so a slow request can overlap the next tick. Network, parse and database errors are all
        // caught below and only logged, and the next tick simply tries again.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val client = OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build()
                val url = "${ServerConfig.getBaseUrl(this@FullscreenVideoActivity)}/search_videos_by_category?category=TV Series"
                val request = Request.Builder().url(url).build()
                // use closes the response and its body once the block ends. Failed responses,
                // empty bodies and a null videos list leave the database and playlist untouched.
                client.newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        val responseData = response.body?.string()
                        if (!responseData.isNullOrEmpty()) {
                            val videoResponse = gson.fromJson(responseData, VideoResponse::class.java)
                            videoResponse?.videos?.let { newVideos ->
                                val db = AppDatabase.getInstance(this@FullscreenVideoActivity)
                                val currentVideos = db.videoCacheDao().getVideosByCategory("TV Series")

                                // Check if content actually changed
                                if (currentVideos.size != newVideos.size || hasContentChanged(currentVideos, newVideos)) {
                                    Log.d("TVAutoRefresh", "New content detected! Updating database...")

                                    // Delete old TV data before inserting new
                                    db.videoCacheDao().deleteByCategory("TV Series")


                                    // serverDate takes addedDate so the next comparison sees
                                    // matching strings. systemTimestamp is the time of this refresh.
                                    val cacheEntities = newVideos.map { video ->
                                        VideoCacheEntity(
                                            mongoId = video.id,
                                            title = video.title,
                                            filePath = video.filePath,
                                            coverPath = video.coverPath,
                                            fileSize = video.fileSize,
                                            duration = video.duration,
                                            addedDate = video.addedDate,
                                            bitrate = video.bitrate,
                                            format = video.format,
                                            filename = video.filename,
                                            serverDate = video.addedDate,
                                            systemTimestamp = System.currentTimeMillis(),
                                            category = "TV Series"
                                        )
                                    }

                                    // Insert new data
                                    db.videoCacheDao().insertAll(cacheEntities)
                                    // Log cached video files that are no longer on the server
                                    cleanupOldCachedFiles(newVideos)

                                    // Update playlist on main thread
                                    withContext(Dispatchers.Main) {
                                        val newPlaylist = newVideos.map { it.filePath }
                                        Log.d("TVAutoRefresh", "✓ Updating playlist with ${newPlaylist.size} videos")
                                        onPlaylistUpdateCallback?.invoke(newPlaylist)
                                    }
                                } else {
                                    Log.d("TVAutoRefresh", "No changes detected")
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("TVAutoRefresh", "Error refreshing TV list: ${e.message}")
            }
        }
    }
    private fun hasContentChanged(currentVideos: List<VideoCacheEntity>, newVideos: List<MP4Info>): Boolean {
        // An empty side always counts as changed, so an empty cache is filled on the first
        // successful refresh.
        if (currentVideos.isEmpty() || newVideos.isEmpty()) return true

        // Picks the cached row with the latest parsed serverDate and keeps its raw string. A
        // string that does not match the pattern parses to 0 and ranks as oldest.
        val currentLatest = currentVideos.maxByOrNull {
            try {
                // A new SimpleDateFormat is created for each element. The English locale makes the
                // day and month names parse the same way whatever the device locale is.
                java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", java.util.Locale.ENGLISH).parse(it.serverDate)?.time ?: 0L
            } catch (e: Exception) { 0L }
        }?.serverDate ?: ""

        val newLatest = newVideos.maxByOrNull {
            try {
                java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", java.util.Locale.ENGLISH).parse(it.addedDate)?.time ?: 0L
            } catch (e: Exception) { 0L }
        }?.addedDate ?: ""

        // Compares the raw strings, not the parsed times. Because refreshTVList stores addedDate
        // into serverDate, an unchanged server list yields equal strings here and returns false.
        return currentLatest != newLatest
    }

    private fun cleanupOldCachedFiles(newVideos: List<MP4Info>) {
        // Same directory that onCreate creates for TV content.
        val tvCacheDir = File(filesDir, "tv_videos")

        if (tvCacheDir.exists()) {
            Log.d("TVAutoRefresh", "=== CLEANUP DEBUG ===")
            Log.d("TVAutoRefresh", "Files in directory: ${tvCacheDir.listFiles()?.map { it.name }}")

            val newFileNames = newVideos.map { video ->
                val filename = Uri.parse(video.filePath).lastPathSegment?.split("/")?.last()?.substringAfterLast("\\") ?: ""
                Log.d("TVAutoRefresh", "Extracted filename: $filename from path: ${video.filePath}")
                filename
            }.toSet()

            Log.d("TVAutoRefresh", "New file names from server: $newFileNames")

            // Local files whose names are not in the server set are only logged here, and nothing
            // is removed from disk.
            tvCacheDir.listFiles()?.forEach { file ->
                if (!newFileNames.contains(file.name)) {
                    Log.d("TVAutoRefresh", "WOULD DELETE (but not deleting): ${file.name}")
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the timer loop. A refresh coroutine already launched on the IO scope is not part
        // of this job and can still finish.
        refreshJob?.cancel()
        networkMonitor.stopMonitoring()
        tvCache?.release()
        tvCache = null
        Log.d("TVCache", "Cache released")
    }
}
