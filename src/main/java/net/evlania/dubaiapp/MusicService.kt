package net.evlania.dubaiapp

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaStyleNotificationHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.ByteArrayOutputStream
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import net.evlania.dubaiapp.data.dao.FavoriteMusicDao
import net.evlania.dubaiapp.data.dao.PlaybackHistoryDao
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.PlaybackHistoryEntity

/**
 * Bound service that owns the ExoPlayer, its MediaSession, the media notification and the playback
 * history rows. Next and previous come from this service's own songsList; the player only ever
 * holds one media item.
 */
class MusicService : Service() {
    internal var exoPlayer: ExoPlayer? = null
    private lateinit var mediaSession: MediaSession
    private var callback: MusicServiceCallback? = null
    private var currentSongInfo: SongInfo? = null
    internal lateinit var playbackHistoryDao: PlaybackHistoryDao
    private lateinit var notificationManager: NotificationManagerCompat
    private val mainHandler = Handler(Looper.getMainLooper())
    private val NOTIFICATION_ID = 12345
    private val CHANNEL_ID = "music_player_channel_v2"
    var currentRepeatMode = Player.REPEAT_MODE_OFF
    private val binder = LocalBinder()
    /**
     * SupervisorJob keeps one failed child from cancelling the others. Main is the default because
     * the player is touched on the main looper; database work switches to IO per launch. Cancelled
     * in onDestroy.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var networkMonitor: NetworkMonitor? = null
    private var wasNetworkDisconnected = false
    private var wasPlayingBeforeNetworkLost: Boolean = false

    private var currentIndex: Int = 0

    private var noisyReceiverRegistered: Boolean = false
    private val becomingNoisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
                android.util.Log.d("MusicService", "Audio output changed (BT/headset disconnected) - pausing")
                exoPlayer?.pause()
                updateNotification()
                updatePlaybackState()
                updatePlaybackStatus(false)
            }
        }
    }

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Reposts itself every 1000 ms for the whole service lifetime and stops only in onDestroy.
     * While playing it refreshes the notification and writes progress once a second.
     */
    private val updateStatusRunnable = object : Runnable {
        override fun run() {
            if (isPlaying()) {
                updateNotification()
            }

            // Update the database directly
            currentSongInfo?.let { songInfo ->
                if (isPlaying()) {
                    // Read on the main thread before switching to IO, because the player is used
                    // from the looper it was built on.
                    val currentPos = getCurrentPosition()
                    val duration = getDuration()

                    serviceScope.launch(Dispatchers.IO) {
                        updateProgressInDatabase(applicationContext, songInfo, currentPos, duration)
                    }
                }
            }

            handler.postDelayed(this, 1000)
        }
    }

    fun setMusicServiceCallback(cb: MusicServiceCallback?) {
        callback = cb
    }

    /**
     * Concurrent set because extractEmbeddedCover is reached from two coroutines on IO (the
     * notification's cover and the media session artwork). Entries are never removed while the
     * service lives.
     */
    private val failedCoverPaths = ConcurrentHashMap.newKeySet<String>()

    /** The notification's cover: the song's file path and its bitmap, null until it has loaded. */
    private var notificationCover: Pair<String, Bitmap?>? = null
    private fun getBaseUrl() = ServerConfig.getBaseUrl(this)
    private suspend fun updateProgressInDatabase(context: Context, song: SongInfo, position: Long, duration: Long) = updateStatusPlaybackPosition(this, song, position, duration)
    private suspend fun savePlaybackInDatabase(context: Context, song: SongInfo, position: Long, duration: Long, isPlaying: Boolean) = updatePlaybackInDatabase(this, song, position, duration, isPlaying)
    private suspend fun restorePlayback(song: SongInfo, position: Long) = resumePlayback(song, position)
    private fun applyArtwork(song: SongInfo, service: MusicService, artBytes: ByteArray?) = updateMediaSessionMetadata(song, service, artBytes)
    private suspend fun isDisliked(dao: FavoriteMusicDao, song: SongInfo) = isNextSongDisliked(dao, song)

    override fun onCreate() {
        super.onCreate()
        // Lets the companion functions reach the running service; cleared first thing in
        // onDestroy.
        instance = this
        createNotificationChannel()
        setupPlayer()
        setupMediaSession()
        notificationManager = NotificationManagerCompat.from(this)

        // Start runnable
        handler.post(updateStatusRunnable)
        playbackHistoryDao = AppDatabase.getInstance(this).playbackHistoryDao()

        // Register BECOMING_NOISY receiver so Bluetooth/headset disconnect
        // pauses audio in the service
        val noisyFilter = android.content.IntentFilter(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        // The three-argument overload with RECEIVER_NOT_EXPORTED exists from API 33; older
        // versions use the two-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(becomingNoisyReceiver, noisyFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(becomingNoisyReceiver, noisyFilter)
        }
        // onDestroy unregisters only when this is set.
        noisyReceiverRegistered = true

        // Start network monitoring - on reconnect, restore playback if the player
        // is idle, buffering or ended
        networkMonitor = NetworkMonitor(this).apply {
            startMonitoring(
                onAvailable = {
                    android.util.Log.d("MusicService", "\u2705 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0645\u062a\u0635\u0644 \u0634\u062f")
                    if (wasNetworkDisconnected) {
                        wasNetworkDisconnected = false
                        // Hop to the main looper before reading player state.
                        mainHandler.post {
                            try {
                                val state = exoPlayer?.playbackState ?: Player.STATE_IDLE
                                // Restore only when the player is not READY. In READY it kept
                                // playing from its buffer and needs nothing.
                                if (state == Player.STATE_IDLE || state == Player.STATE_BUFFERING
                                    || state == Player.STATE_ENDED) {
                                    val songInfo = currentSongInfo
                                    if (songInfo != null) {
                                        // Position is captured on the main thread so the IO
                                        // coroutine gets a fixed value.
                                        val savedPosition = getCurrentPosition()
                                        serviceScope.launch(Dispatchers.IO) {
                                            restorePlayback(songInfo, savedPosition)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                android.util.Log.e("MusicService", "\u062e\u0637\u0627 \u062f\u0631 \u0628\u0631\u0631\u0633\u06cc \u0648\u0636\u0639\u06cc\u062a \u067e\u062e\u0634: ${e.message}")
                            }
                        }
                    }
                },
                onLost = {
                    android.util.Log.d("MusicService", "\u274c \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0642\u0637\u0639 \u0634\u062f")
                    wasNetworkDisconnected = true
                }
            )
        }

    }

    private fun setupPlayer() {
        exoPlayer = ExoPlayer.Builder(this).build().apply {
            addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    when (state) {
                        Player.STATE_ENDED -> {
                            // Song ended: play the next one unless repeating a single song
                            updatePlaybackStatus(false)
                            // currentRepeatMode is this service's own field. A single-song loop is
                            // done here by seeking to 0 and playing again.
                            if (currentRepeatMode != Player.REPEAT_MODE_ONE) {
                                // A list of 0 or 1 songs (for example after PLAY_LOCAL_URI) stops
                                // at the start instead of advancing. Larger lists wrap around in
                                // playNextSong.
                                if (songsList.size > 1) {
                                    playNextSong()
                                } else {
                                    exoPlayer?.pause()
                                    exoPlayer?.seekTo(0)
                                    updateNotification()
                                }
                            } else {
                                // Single-song loop
                                exoPlayer?.seekTo(0)
                                exoPlayer?.play()
                            }
                        }
                        // First point where the duration is known, so the history row gets a real
                        // length.
                        Player.STATE_READY -> {
                            updateNotification()
                            updatePlaybackState()
                            updatePlaybackInDatabase()
                        }
                        else -> {}
                    }
                }

                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    updateNotification()
                    updatePlaybackState()
                    updatePlaybackStatus(isPlaying)
                }
            })
        }
    }

    /**
     * Posted even when already on the main thread, so the values are read after the current
     * listener callback has finished.
     */
    private fun updatePlaybackInDatabase() {
        currentSongInfo?.let { songInfo ->
            mainHandler.post {
                val playbackPos = getCurrentPosition()
                val totalDuration = getDuration()
                val isPlaying = isPlaying()
                // Save on the IO dispatcher
                serviceScope.launch(Dispatchers.IO) {
                    savePlaybackInDatabase(
                        applicationContext,
                        songInfo,
                        playbackPos,
                        totalDuration,
                        isPlaying
                    )
                }
            }
        }
    }

    /**
     * Rows are matched by title and artist, not by file path. So two songs with the same title and
     * artist share one status.
     */
    fun updatePlaybackStatus(isPlaying: Boolean) {
        currentSongInfo?.let { songInfo ->
            serviceScope.launch(Dispatchers.IO) {
                playbackHistoryDao.stopAllTracks() // First mark all tracks as stopped
                playbackHistoryDao.updatePlaybackStatus(songInfo.title, songInfo.artist, isPlaying) // Then set the current song's status
            }
        }
    }

    /**
     * Channel settings are fixed once the channel is created. Changing importance or visibility
     * needs a new CHANNEL_ID. LOW keeps the once-a-second updates silent.
     */
    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID,
            "Music Player",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "Music player controls"
            setShowBadge(true)
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC // Visible on the lock screen
        }

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    // Audio Visualizer
    private var visualizer: android.media.audiofx.Visualizer? = null

    /**
     * Holds the latest FFT frame, or null when no visualizer is running.
     */
    private val _fftData = MutableStateFlow<ByteArray?>(null)
    val fftData: StateFlow<ByteArray?> = _fftData.asStateFlow()

    // Equalizer
    private var equalizer: android.media.audiofx.Equalizer? = null

    private val _eqBands = MutableStateFlow<List<EqBand>>(emptyList())
    val eqBands: StateFlow<List<EqBand>> = _eqBands.asStateFlow()

    private val _eqPresets = MutableStateFlow<List<String>>(emptyList())
    val eqPresets: StateFlow<List<String>> = _eqPresets.asStateFlow()

    private val _eqEnabled = MutableStateFlow(false)
    val eqEnabled: StateFlow<Boolean> = _eqEnabled.asStateFlow()

    /**
     * Replaces any earlier Equalizer so only one is attached. With no player it returns after
     * releasing, and _eqEnabled stays false.
     */
    fun setupEqualizer() {
        releaseEqualizer()
        try {
            val sessionId = exoPlayer?.audioSessionId ?: return
            // Priority 0 on the player's audio session.
            val eq = android.media.audiofx.Equalizer(0, sessionId).apply {
                enabled = true
            }

            val bands = mutableListOf<EqBand>()
            for (i in 0 until eq.numberOfBands) {
                val band = i.toShort()
                eq.getBandFreqRange(band)
                // Center frequency arrives in milliHertz, so 60000 becomes 60 Hz. The level range
                // and current level are in millibels and are the same for every band.
                bands.add(
                    EqBand(
                        i,
                        eq.getCenterFreq(band) / 1000, // Hz
                        eq.bandLevelRange[0].toInt(),
                        eq.bandLevelRange[1].toInt(),
                        eq.getBandLevel(band).toInt()
                    )
                )
            }
            _eqBands.value = bands

            // Load preset names
            val presets = mutableListOf<String>()
            for (i in 0 until eq.numberOfPresets) {
                presets.add(eq.getPresetName(i.toShort()))
            }
            _eqPresets.value = presets
            _eqEnabled.value = true
            equalizer = eq

            // Apply saved EQ settings if available
            loadEqSettings()
        } catch (e: Exception) {
            android.util.Log.e("MusicService", "Error setting up equalizer: ${e.message}")
        }
    }

    fun releaseEqualizer() {
        try {
            equalizer?.enabled = false
            equalizer?.release()
            equalizer = null
            _eqEnabled.value = false
        } catch (e: Exception) {
            android.util.Log.e("MusicService", "Error releasing equalizer: ${e.message}")
        }
    }

    /**
     * level is in millibels and is cut to Short. State is updated only for an index inside the
     * list; every call is persisted. With no equalizer the state and preferences still change.
     */
    fun setEqBandLevel(band: Int, level: Int) {
        try {
            equalizer?.setBandLevel(band.toShort(), level.toShort())
            // Update state
            val updated = _eqBands.value.toMutableList()
            if (band < updated.size) {
                updated[band] = updated[band].copy(currentLevel = level)
                _eqBands.value = updated
            }
            saveEqSettings()
        } catch (e: Exception) {
            android.util.Log.e("MusicService", "Error setting EQ band: ${e.message}")
        }
    }

    /**
     * The preset's band levels are saved as per-band values right after it is applied.
     * loadEqSettings restores those values and never reads eq_preset.
     */
    fun setEqPreset(presetIndex: Int) {
        try {
            equalizer?.usePreset(presetIndex.toShort())
            // Refresh all band levels after preset change
            equalizer?.let { eq ->
                val updated = mutableListOf<EqBand>()
                for (i in 0 until eq.numberOfBands) {
                    val b = i.toShort()
                    updated.add(EqBand(i, eq.getCenterFreq(b) / 1000, eq.bandLevelRange[0].toInt(), eq.bandLevelRange[1].toInt(), eq.getBandLevel(b).toInt()))
                }
                _eqBands.value = updated
            }
            // Save preset index in SharedPreferences
            val prefs = getSharedPreferences("music_eq", Context.MODE_PRIVATE)
            prefs.edit().putInt("eq_preset", presetIndex).apply()
            saveEqSettings()
        } catch (e: Exception) {
            android.util.Log.e("MusicService", "Error setting EQ preset: ${e.message}")
        }
    }

    /**
     * eq_enabled is always written as true. Levels are stored per band as eq_band_<index>.
     */
    private fun saveEqSettings() {
        val prefs = getSharedPreferences("music_eq", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putBoolean("eq_enabled", true)
        for (band in _eqBands.value) {
            editor.putInt("eq_band_${band.band}", band.currentLevel)
        }
        editor.apply()
    }

    private fun loadEqSettings() {
        val prefs = getSharedPreferences("music_eq", Context.MODE_PRIVATE)
        // eq_band_0 serves as the marker that settings were ever saved.
        if (!prefs.contains("eq_band_0")) return // No saved settings

        equalizer?.let { eq ->
            for (i in 0 until eq.numberOfBands) {
                // A band missing from preferences falls back to 0 mB.
                val level = prefs.getInt("eq_band_$i", 0)
                eq.setBandLevel(i.toShort(), level.toShort())
            }
            // Refresh band state
            val bands = mutableListOf<EqBand>()
            for (i in 0 until eq.numberOfBands) {
                val b = i.toShort()
                bands.add(EqBand(i, eq.getCenterFreq(b) / 1000, eq.bandLevelRange[0].toInt(), eq.bandLevelRange[1].toInt(), eq.getBandLevel(b).toInt()))
            }
            _eqBands.value = bands
        }
    }

    /**
     * Set up the visualizer attached to ExoPlayer's audio session.
     * Call this after exoPlayer has started playing (needs audioSessionId).
     */
    fun setupVisualizer() {
        releaseVisualizer() // Clean up previous instance

        // The Visualizer needs RECORD_AUDIO even for the app's own session.
        if (checkSelfPermission(android.Manifest.permission.RECORD_AUDIO)
            != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            android.util.Log.w("MusicService", "RECORD_AUDIO permission not granted for visualizer")
            return
        }

        try {
            val sessionId = exoPlayer?.audioSessionId ?: return
            visualizer = android.media.audiofx.Visualizer(sessionId).apply {
                // Largest supported capture size.
                captureSize = android.media.audiofx.Visualizer.getCaptureSizeRange()[1]
                setDataCaptureListener(object : android.media.audiofx.Visualizer.OnDataCaptureListener {
                    override fun onWaveFormDataCapture(
                        v: android.media.audiofx.Visualizer?,
                        waveform: ByteArray?, samplingRate: Int
                    ) {}

                    override fun onFftDataCapture(
                        v: android.media.audiofx.Visualizer?,
                        fft: ByteArray?, samplingRate: Int
                    ) {
                        // A copy is published so collectors never share the array handed to the
                        // callback.
                        fft?.let { _fftData.value = it.copyOf() }
                    }
                }, android.media.audiofx.Visualizer.getMaxCaptureRate() / 2, false, true)
                enabled = true
            }
        } catch (e: Exception) {
            android.util.Log.e("MusicService", "Error setting up visualizer: ${e.message}")
        }
    }

    fun releaseVisualizer() {
        try {
            visualizer?.enabled = false
            visualizer?.release()
            visualizer = null
            _fftData.value = null
        } catch (e: Exception) {
            android.util.Log.e("MusicService", "Error releasing visualizer: ${e.message}")
        }
    }

    private var songsList: List<SongInfo> = listOf()

    /**
     * startIndex must be a valid index: an empty list or an out-of-range index throws here.
     */
    fun setupPlaylist(songs: List<SongInfo>, startIndex: Int) {
        songsList = songs
        currentIndex = startIndex
        playSong(songs[startIndex])
    }

    /**
     * Swaps the list without touching playback. The index is clamped: size 3 with index 5 gives 2,
     * and an empty list gives 0.
     */
    fun updatePlaylist(songs: List<SongInfo>, currentIdx: Int) {
        songsList = songs
        currentIndex = currentIdx.coerceIn(0, (songs.size - 1).coerceAtLeast(0))
    }

    /**
     * Sets currentSongInfo before anything else so the listener callbacks triggered below describe
     * this song.
     */
    fun playSong(song: SongInfo) {
        currentSongInfo = song

        try {
            // Step 1: mark all tracks as stopped before the new song plays
            serviceScope.launch(Dispatchers.IO) {
                playbackHistoryDao.stopAllTracks()
            }

            // Step 2: prepare the new song
            val mediaItem = MediaItem.Builder()
                .setUri(getMusicUrl(song.filePath))
                .setMediaMetadata(
                    MediaMetadata.Builder()
                        .setTitle(song.title)
                        .setArtist(song.artist)
                        .build()
                )
                .build()

            exoPlayer?.setMediaItem(mediaItem)
            exoPlayer?.prepare()
            exoPlayer?.play()

            // Step 3: update media session and notification for the new song
            updateMediaSession(song)
            updateNotification()

            // Insert the initial history record
            serviceScope.launch(Dispatchers.IO) {
                // Placeholder row with zero position and duration and not playing. The READY and
                // progress updates fill it in.
                playbackHistoryDao.insertOrUpdate(
                    PlaybackHistoryEntity(
                        title = song.title,
                        artist = song.artist,
                        filePath = song.filePath,
                        duration = 0L,
                        lastPosition = 0L,
                        isPlaying = false
                    )
                )
            }

        } catch (e: Exception) {
            Log.e("MusicService", "Error playing song", e)
        }
    }


    /**
     * The blocking Glide get() runs on IO. Artwork is re-encoded as JPEG at quality 85 and applied
     * on the main thread. Any failure leaves the session artwork unchanged.
     */
    private fun updateMediaSession(songInfo: SongInfo) {
        serviceScope.launch(Dispatchers.IO) {
            try {
                val coverUrl = getCoverUrl(songInfo.filePath)

                val bitmap = Glide.with(applicationContext)
                    .asBitmap()
                    .load(coverUrl)
                    .override(800, 800)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .submit()
                    .get()

                val artworkByteArray = bitmap?.let {
                    ByteArrayOutputStream().use { stream ->
                        it.compress(Bitmap.CompressFormat.JPEG, 85, stream)
                        stream.toByteArray()
                    }
                }

                withContext(Dispatchers.Main) {
                    applyArtwork(songInfo, this@MusicService, artworkByteArray)
                }

            } catch (e: Exception) {
                Log.e("MusicService", "Error loading cover for MediaSession: ${e.message}")
            }
        }
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each notification
     * rebuild overwrites these extras with the current values.
     */
    private fun createContentIntent(): PendingIntent {
        val intent = Intent(this, PlayerActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("current_index", currentIndex)
            putExtra("current_position", getCurrentPosition())
            putExtra("is_playing", isPlaying())
            putExtra("from_notification", true)
        }
        return PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    @OptIn(UnstableApi::class)
    private fun updateNotification() {
        val songInfo = currentSongInfo ?: return
        val isPlaying = exoPlayer?.isPlaying == true

        // Get current position and duration
        val currentPos = exoPlayer?.currentPosition ?: 0L
        // Duration is negative (unset) until the media is ready. The > 0 check keeps the bar at 0
        // then.
        val duration = exoPlayer?.duration ?: 0L
        // Example: 90,000 ms of 240,000 ms gives 37.
        val progressPercent =
            if (duration > 0) ((currentPos.toDouble() / duration) * 100).toInt() else 0
        val currentTime = formatTime(currentPos)
        val totalTime = formatTime(duration.coerceAtLeast(0L))

        // Load bitmap for notification (optional): once per song and off the main thread, where
        // Glide refuses a blocking get(); a loaded cover updates the notification again.
        val coverKey = songInfo.filePath
        if (notificationCover?.first != coverKey) {
            notificationCover = coverKey to null
            serviceScope.launch {
                @Suppress("DEPRECATION")
                val loaded = withContext(Dispatchers.IO) {
                    try {
                        Glide.with(applicationContext)
                            .asBitmap()
                            .load(getCoverUrl(coverKey))
                            .override(512, 512)
                            .format(DecodeFormat.PREFER_ARGB_8888)
                            .centerCrop() // Ensure the image is cropped to fit.
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .submit()
                            .get()
                    } catch (e: Exception) {
                        // A failed cover load only drops the large icon.
                        null
                    }
                }
                if (loaded != null && notificationCover?.first == coverKey) {
                    notificationCover = coverKey to loaded
                    updateNotification()
                }
            }
        }
        val bitmap = notificationCover?.second

        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.dubai_app_icon)
            .setContentTitle(songInfo.title)
            .setContentText("$currentTime / $totalTime") // Playback time
            .setOngoing(isPlaying)
            .setContentIntent(createContentIntent())
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(false)
            .setOnlyAlertOnce(true)

        bitmap?.let { builder.setLargeIcon(it) }

        builder.addAction(
            android.R.drawable.ic_media_previous,
            "Previous",
            getPendingIntent("PREVIOUS_ACTION")
        )
            .addAction(
                if (isPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play,
                "Play/Pause",
                getPendingIntent("PLAY_PAUSE_ACTION")
            )
            .addAction(android.R.drawable.ic_media_next, "Next", getPendingIntent("NEXT_ACTION"))

            .setStyle(
                MediaStyleNotificationHelper.MediaStyle(mediaSession)
                    .setShowActionsInCompactView(0, 1, 2)
            )

        builder.setProgress(100, progressPercent, false)

        // The delete intent is set only while paused. A playing foreground notification is ongoing
        // and cannot be swiped away.
        if (!isPlaying) {
            builder.setDeleteIntent(getPendingIntent("STOP_ACTION"))
        }

        // Playing keeps the service in the foreground. When paused, DETACH leaves the notification
        // shown but dismissible, and dismissing it sends STOP_ACTION.
        try {
            if (isPlaying) {
                startForeground(NOTIFICATION_ID, builder.build())
            } else {
                stopForeground(STOP_FOREGROUND_DETACH)
                notificationManager.notify(NOTIFICATION_ID, builder.build())
            }
        } catch (e: Exception) {
            Log.e("MusicService", "Error showing notification: ${e.message}")
        }
    }

    internal fun getMusicUrl(filePath: String): String {
        return filePath
    }

    /**
     * Remote: every ".mp3" in the string becomes ".jpg", e.g. …/song.mp3 → …/song.jpg. Local: a
     * cached cover path, or "" while none exists yet.
     */
    private fun getCoverUrl(filePath: String): String {
        // If filePath is a remote URL, replace .mp3 with .jpg
        if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
            return filePath.replace(".mp3", ".jpg")
        }

        return extractEmbeddedCover(filePath) ?: ""
    }

    // Extract embedded cover art from local audio files using MediaMetadataRetriever
    private fun extractEmbeddedCover(filePath: String): String? {
        val coverDir = java.io.File(filesDir, "embedded_covers")
        coverDir.mkdirs()
        // Named by String.hashCode, so two paths with equal hashes share one cache file.
        val coverFile = java.io.File(coverDir, "${filePath.hashCode()}.jpg")

        // Return existing cached cover
        if (coverFile.exists() && coverFile.length() > 0) return coverFile.absolutePath

        // Skip paths that previously failed
        if (filePath in failedCoverPaths) return null

        val isContentUri = filePath.startsWith("content://") || filePath.startsWith("file://")
        val isAbsolutePath = filePath.startsWith("/")
        if (!isContentUri && !isAbsolutePath) {
            failedCoverPaths.add(filePath)
            return null
        }
        if (!isContentUri && !java.io.File(filePath).exists()) {
            failedCoverPaths.add(filePath)
            return null
        }

        // Extract in background to avoid blocking notification update
        serviceScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            try {
                val retriever = android.media.MediaMetadataRetriever()
                val artBytes = try {
                    if (isContentUri) {
                        retriever.setDataSource(this@MusicService, android.net.Uri.parse(filePath))
                    } else {
                        retriever.setDataSource(filePath)
                    }
                    retriever.embeddedPicture
                } finally {
                    retriever.release()
                }

                // Exceptions here are swallowed without marking the path failed, so extraction is
                // tried again on the next call.
                if (artBytes != null && artBytes.isNotEmpty()) {
                    val bitmap = android.graphics.BitmapFactory.decodeByteArray(artBytes, 0, artBytes.size)
                    if (bitmap != null) {
                        java.io.FileOutputStream(coverFile).use { out ->
                            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 85, out)
                        }
                    }
                }
            } catch (_: Exception) {}
        }

        return null
    }

    private fun getPendingIntent(action: String): PendingIntent {
        val intent = Intent(this, MusicService::class.java).apply {
            this.action = action
        }
        // Each action gets its own request code; unknown actions share 0.
        val requestCode = when (action) {
            "PREVIOUS_ACTION" -> 1
            "PLAY_PAUSE_ACTION" -> 2
            "NEXT_ACTION" -> 3
            "STOP_ACTION" -> 4  // Dismissing the notification
            else -> 0
        }
        return PendingIntent.getService(
            this,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Steps forward with wraparound and skips disliked songs. It checks at most size candidates,
     * ending on the current song. Example: size 4, current 2 checks 3, 0, 1, 2. If all are
     * disliked, nothing changes.
     */
    fun playNextSong() {
        if (songsList.isEmpty()) return

        val favoriteDao = AppDatabase.getInstance(this).favoriteMusicDao()

        // Runs on Main so playSong and the callback touch the player on its thread. Only the
        // dislike lookup goes to IO.
        serviceScope.launch {
            var nextFoundIndex = currentIndex

            // Loop for at most one full pass over the list
            for (i in songsList.indices) {
                nextFoundIndex = (nextFoundIndex + 1) % songsList.size
                val candidateSong = songsList[nextFoundIndex]

                val isDisliked = withContext(Dispatchers.IO) {
                    isDisliked(favoriteDao, candidateSong)
                }

                if (!isDisliked) {
                    // Found a song that is not disliked
                    currentIndex = nextFoundIndex
                    playSong(songsList[currentIndex])
                    callback?.onTrackChanged(currentIndex)
                    return@launch
                }
            }

            // All songs are disliked
            android.util.Log.d("MusicService", "\u0647\u06cc\u0686 \u0622\u0647\u0646\u06af \u063a\u06cc\u0631 \u062f\u06cc\u0633\u0644\u0627\u06cc\u06a9 \u0634\u062f\u0647\u200c\u0627\u06cc \u06cc\u0627\u0641\u062a \u0646\u0634\u062f")
        }
    }


    /**
     * Same search going backwards. Example: size 4, current 0 checks 3, 2, 1, 0.
     */
    fun playPreviousSong() {
        if (songsList.isEmpty()) return

        val favoriteDao = AppDatabase.getInstance(this).favoriteMusicDao()

        serviceScope.launch {
            var prevFoundIndex = currentIndex

            // Loop for at most one full pass over the list
            for (i in songsList.indices) {
                prevFoundIndex = if (prevFoundIndex > 0) prevFoundIndex - 1 else songsList.lastIndex
                val candidateSong = songsList[prevFoundIndex]

                val isDisliked = withContext(Dispatchers.IO) {
                    isDisliked(favoriteDao, candidateSong)
                }

                if (!isDisliked) {
                    // Found a song that is not disliked
                    currentIndex = prevFoundIndex
                    playSong(songsList[currentIndex])
                    callback?.onTrackChanged(currentIndex)
                    return@launch
                }
            }

            // All songs are disliked
            android.util.Log.d("MusicService", "\u0647\u06cc\u0686 \u0622\u0647\u0646\u06af \u063a\u06cc\u0631 \u062f\u06cc\u0633\u0644\u0627\u06cc\u06a9 \u0634\u062f\u0647\u200c\u0627\u06cc \u06cc\u0627\u0641\u062a \u0646\u0634\u062f")
        }
    }


    fun togglePlayPause() {
        if (exoPlayer?.isPlaying == true) {
            exoPlayer?.pause()
        } else {
            exoPlayer?.play()
        }
        updateNotification()
    }

    inner class LocalBinder : Binder() {
        fun getService(): MusicService = this@MusicService
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    @OptIn(UnstableApi::class)
    private fun setupMediaSession() {
        val player = exoPlayer ?: return
        // setupPlayer must run first; mediaSession stays uninitialized if there is no player.
        mediaSession = MediaSession.Builder(this, CustomPlayer(player, this)).build()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent means the system restarted the sticky service; nothing is replayed.
        if (intent == null) return START_STICKY
        when (intent.action) {
            "STOP_ACTION" -> {
                exoPlayer?.stop() // Stop the song
                // Reset isPlaying in the database
                serviceScope.launch(Dispatchers.IO) {
                    playbackHistoryDao.stopAllTracks()
                }
                stopSelf()        // Stop the service
                return START_NOT_STICKY // Don't restart
            }
            "PLAY_PAUSE_ACTION" -> {
                // PAUSE command: pause playback
                if (intent.hasExtra("COMMAND") && intent.getStringExtra("COMMAND") == "PAUSE") {
                    exoPlayer?.pause()
                    updateNotification()
                    // Mark all tracks as stopped in the database
                    serviceScope.launch(Dispatchers.IO) {
                        playbackHistoryDao.stopAllTracks()
                    }
                } else {
                    val title = intent.getStringExtra("song_title")
                    val artist = intent.getStringExtra("song_artist")
                    val filePath = intent.getStringExtra("song_path")

                    // Find song in songsList (a favourite is found in the list its screen handed over);
                    // the notification's Play/Pause names no song and keeps the list
                    if (title != null && songsList.none { it.title == title && it.artist == artist }) songsList = MusicRepository.songs
                    val songIndex = songsList.indexOfFirst { it.title == title && it.artist == artist }
                    if (title == null) togglePlayPause() else if (songIndex != -1) {
                        currentIndex = songIndex
                        playSong(songsList[songIndex]) // updates currentSongInfo, exoPlayer and mediaSession
                    }
                }
            }
            "PREVIOUS_ACTION" -> playPreviousSong()
            "NEXT_ACTION" -> playNextSong()
            "PLAY_LOCAL_URI" -> {

                // This path bypasses playSong. It adds no history row, no session artwork and no
                // direct notification update, and leaves songsList and currentIndex as they were.
                val uri = intent.getStringExtra("uri")
                val title = intent.getStringExtra("title") ?: "Local Music"

                if (uri == null) return START_NOT_STICKY

                val mediaItem = MediaItem.Builder()
                    .setUri(uri)
                    .setMediaMetadata(
                        MediaMetadata.Builder()
                            .setTitle(title)
                            .build()
                    )
                    .build()

                exoPlayer?.setMediaItem(mediaItem)
                exoPlayer?.prepare()
                exoPlayer?.play()

                currentSongInfo = SongInfo(
                    title = title,
                    artist = "",
                    filePath = uri
                )
            }
        }
        return START_STICKY
    }

    /**
     * Minutes wrap at 60 and hours are dropped: 3,725,000 ms gives "02:05". String.format uses the
     * default locale, which decides the digits shown.
     */
    private fun formatTime(millis: Long): String {
        val totalSeconds = millis / 1000
        val seconds = totalSeconds % 60
        val minutes = (totalSeconds / 60) % 60
        return String.format("%02d:%02d", minutes, seconds)
    }

    /**
     * The release order ends with dropping the foreground notification and stopping the status
     * runnable.
     */
    @OptIn(UnstableApi::class)
    override fun onDestroy() {
        instance = null
        // Reset isPlaying in DB
        currentSongInfo?.let { songInfo ->
            CoroutineScope(Dispatchers.IO).launch {
                playbackHistoryDao.updatePlaybackStatus(songInfo.title, songInfo.artist, false)
            }
        }
        if (noisyReceiverRegistered) {
            try { unregisterReceiver(becomingNoisyReceiver) } catch (_: Exception) {}
            noisyReceiverRegistered = false
        }
        serviceScope.cancel()
        releaseEqualizer()
        releaseVisualizer()
        networkMonitor?.stopMonitoring()
        networkMonitor = null
        mediaSession.release()
        exoPlayer?.release()
        exoPlayer = null
        stopForeground(STOP_FOREGROUND_REMOVE)
        handler.removeCallbacks(updateStatusRunnable)
        super.onDestroy()
    }


    // Functions to get player data
    fun getCurrentPosition(): Long = exoPlayer?.currentPosition ?: 0L
    fun getDuration(): Long = exoPlayer?.duration ?: 0L
    fun getCurrentSongTitle(): String? = currentSongInfo?.title
    fun isPlaying(): Boolean = exoPlayer?.isPlaying ?: false
    fun isBuffering(): Boolean = exoPlayer?.playbackState == Player.STATE_BUFFERING

    fun seekTo(position: Long) {
        exoPlayer?.seekTo(position)
        updatePlaybackState()
        updateNotification()

    }

    /**
     * Called from many places but currently does nothing.
     */
    private fun updatePlaybackState() {
        // Playback logic is handled in Player.Listener
    }

    companion object {
        private var instance: MusicService? = null
        fun running(): MusicService? = instance
        /**
         * Call and video pauses are tracked separately, so each resume restores only its own
         * pause. A pause while already paused records false, so the matching resume does nothing.
         */
        private var wasPlayingBeforeCall = false // Track playback state for call events
        private var wasPlayingBeforeVideo = false // Track playback state for video playback

        fun pauseAndHold() {
            instance?.let { service ->
                wasPlayingBeforeCall = service.isPlaying()
                if (wasPlayingBeforeCall) {
                    service.exoPlayer?.pause()
                    service.updateNotification()
                    service.updatePlaybackState()
                    service.updatePlaybackStatus(false)
                }
            }
        }

        fun pauseForVideo() {
            instance?.let { service ->
                wasPlayingBeforeVideo = service.isPlaying()
                if (wasPlayingBeforeVideo) {
                    service.exoPlayer?.pause()
                    service.updateNotification()
                    service.updatePlaybackState()
                    service.updatePlaybackStatus(false)
                }
            }
        }

        fun resumeIfWasPlaying() {
            instance?.let { service ->
                if (wasPlayingBeforeCall) {
                    // The flag is cleared only after a resume, so a second resume without a new
                    // pause does nothing.
                    service.exoPlayer?.play()
                    service.updateNotification()
                    service.updatePlaybackState()
                    service.updatePlaybackStatus(true)
                    wasPlayingBeforeCall = false
                }
            }
        }

        fun resumeFromVideo() {
            instance?.let { service ->
                if (wasPlayingBeforeVideo) {
                    service.exoPlayer?.play()
                    service.updateNotification()
                    service.updatePlaybackState()
                    service.updatePlaybackStatus(true)
                    wasPlayingBeforeVideo = false
                }
            }
        }
    }
}
