/*
 * Shows the user's favorite tracks from the local database as a Compose list, downloads the ones
 * not yet on disk, and starts MusicPlayerActivity with either one track or the whole list as a
 * playlist. onCreate must run first: it sets favoriteMusicDao, then launches a background download
 * run, then builds the UI. Downloads run as coroutines on the IO dispatcher. Their shared state
 * (the download client, semaphore, active and cancelled key sets and the stop flag) lives on the
 * activity and is reached by the top-level work functions through the activity reference passed to
 * them. The UI changes that state only through the cancel button, which raises the stop flag and
 * marks active keys as cancelled.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import com.google.gson.Gson
import java.io.File
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.dao.FavoriteMusicDao
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.FavoriteMusicEntity
import net.evlania.dubaiapp.data.model.PlaybackHistoryEntity
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient

/**
 * The members are internal rather than private so that the top-level helpers in this module, which
 * receive this activity as a parameter, can use the clients, DAO and download bookkeeping.
 */
class FavoriteActivity : ComponentActivity() {

    /**
     * Assigned in onCreate before the download coroutine is launched and before setContent runs.
     * Any use before that throws UninitializedPropertyAccessException.
     */
    internal lateinit var favoriteMusicDao: FavoriteMusicDao

    // Client with connection pooling used for downloads
    internal val downloadClient = OkHttpClient.Builder()
        .connectionPool(ConnectionPool(10, 5, TimeUnit.MINUTES))
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(120, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * A client built with OkHttp's default timeouts and its own default connection pool. It shares
     * nothing with downloadClient.
     */
    internal val client = OkHttpClient.Builder().build()

    /**
     * Reads the server address from ServerConfig on every call, with this activity as the context,
     * so nothing is cached here.
     */
    internal fun getBaseUrl(): String {
        return ServerConfig.getBaseUrl(this)
    }
    /**
     * A computed property with no backing field. Each read calls getBaseUrl again, so a changed
     * server setting shows up on the next access.
     */
    val baseUrl: String get() = getBaseUrl()

    // Limits the number of concurrent downloads to 5
    internal val downloadSemaphore = Semaphore(5)
    /**
     * A concurrent map because it can be touched from IO threads and from the main thread. The
     * cancel button copies every key into cancelledDownloads and then clears this map.
     */
    internal val activeDownloads = ConcurrentHashMap<String, DownloadProgress>()
    /**
     * Wrapped in a synchronized set because the cancel button adds to it on the main thread, while
     * downloadAllFavorites clears it on an IO thread.
     */
    internal val cancelledDownloads = Collections.synchronizedSet(mutableSetOf<String>())
    /**
     * Marked volatile so that a write made on the main thread by the cancel button is visible to
     * coroutines running on IO threads without further locking.
     */
    @Volatile
    internal var stopAllDownloads = false

    /**
     * The fields are var, so they can be changed in place after the object is put into
     * activeDownloads. The map makes put and remove thread-safe, but it gives no protection to
     * field writes on an entry it already holds.
     */
    data class DownloadProgress(
        val title: String,
        val artist: String,
        var progress: Int,
        var totalBytes: Long,
        var downloadedBytes: Long
    )

    // Replace characters that are invalid in file names with underscores
    private fun sanitizeFileName(name: String): String {
        /**
         * Each backslash, slash, colon, star, question mark, double quote, angle bracket, pipe or
         * NUL becomes an underscore. The result is then cut to 80 characters and trimmed, so it
         * can end up shorter than 80. For example, "AC/DC: Live?" becomes "AC_DC_ Live_". An empty
         * name stays empty.
         */
        return name.replace(Regex("[\\\\/:*?\"<>|\u0000]"), "_")
            .take(80) // Limit length
            .trim() // Remove leading/trailing spaces
    }


    /**
     * Download a music file
     */
    internal suspend fun downloadMusic(favorite: FavoriteMusicEntity) {
        // Moves the work onto the IO dispatcher and passes this activity as the second argument.
        // The caller suspends until downloadMusicWork returns.
        withContext(Dispatchers.IO) {
            downloadMusicWork(favorite, this@FavoriteActivity)
        }
    }

    /**
     * Download the cover image of a favorite
     */
    internal suspend fun downloadCoverImage(favorite: FavoriteMusicEntity) {
        // Same pattern as downloadMusic: the call is moved onto the IO dispatcher and this
        // activity is passed along. The caller suspends until downloadCoverImageWork finishes.
        withContext(Dispatchers.IO) {
            downloadCoverImageWork(favorite, this@FavoriteActivity)
        }
    }

    /**
     * Download all favorites that are not stored locally yet, in parallel
     */
    internal suspend fun downloadAllFavorites(updateProgress: (String) -> Unit = {}) = withContext(Dispatchers.IO) {
        // Any exception from the DAO query or from a download job ends up here. awaitAll rethrows
        // the first failure, and coroutineScope cancels the remaining jobs first. The error text
        // is passed on through updateProgress.
        try {
            // These resets come before the query so that a stop or cancellation left over from an
            // earlier run does not affect this one.
            stopAllDownloads = false // Reset stop flag
            cancelledDownloads.clear() // Clear previous cancellations
            // The list is taken once. Favorites added while this run is in progress are not
            // included.
            val favorites = favoriteMusicDao.getAllFavoritesAsList()
            // A favorite is kept when it has no stored path, or when its stored file is missing,
            // and its URL starts with "http". So a null path with an https URL is kept, a path
            // whose file was deleted is kept, and an empty URL is skipped.
            val toDownload = favorites.filter {
                // Skip if already downloaded or no download URL
                !(it.localPath != null && File(it.localPath!!).exists()) && it.downloadUrl.startsWith("http")
            }

            // totalFiles is the number of favorites that passed the filter, not the size of the
            // whole list.
            val totalFiles = toDownload.size
            android.util.Log.d("Download", "Found $totalFiles favorites to download (parallel mode with 5 concurrent)")

            // When nothing needs downloading, the run sends a single status message and returns.
            // No progress job or download job is started.
            if (totalFiles == 0) {
                updateProgress("همه فایل‌ها موجود هستند")
                return@withContext
            }

            // The counter is atomic because every download job and the progress job read or change
            // it in parallel on IO threads.
            val completedCount = AtomicInteger(0)

            // coroutineScope does not return until all of its child coroutines have finished. A
            // failure in one child cancels the other children and is rethrown to the try block
            // above.
            coroutineScope {
                // Launch a progress updater coroutine
                val progressJob = async {
                    // This runs beside the downloads and is cancelled once they finish. The
                    // enclosing scope waits for every child, so without that cancel the call would
                    // not return until this job ended by itself.
                    progressUpdateJob(completedCount, totalFiles, this@FavoriteActivity, updateProgress)
                }

                // Launch download jobs in parallel
                val downloadJobs = toDownload.map { favorite ->
                    async {
                        // One coroutine is started for each favorite, all at once. Each one
                        // receives this activity, the favorite, the shared counter and the total.
                        downloadJob(this@FavoriteActivity, favorite, completedCount, totalFiles)
                    }
                }

                // Wait for all downloads to complete
                downloadJobs.awaitAll()
                progressJob.cancel()
            }
            // Reached only when every job returned without throwing. The cancellation marks are
            // cleared so that they do not carry over.
            cancelledDownloads.clear() // Clear after completion
            // This message is sent only on the non-throwing path. The error path sends its own
            // text from the catch block.
            updateProgress("✅ دانلود $totalFiles فایل کامل شد!")
            android.util.Log.d("Download", "Completed parallel download of $totalFiles favorites")
        } catch (e: Exception) {
            // Only the exception message is logged, not the stack trace.
            android.util.Log.e("Download", "Error in downloadAllFavorites: ${e.message}")
            updateProgress("خطا در دانلود: ${e.message}")
        }
    }

    /**
     * Clean text for display (removes bracketed and parenthesized parts, text after ~ and Persian/Arabic script)
     * This is only used for display
     */
    private fun cleanDisplayText(text: String): String {
        // The steps run in order, and the whitespace collapse comes last so it closes the gaps
        // left by earlier removals. For example, "Song (Remix) [HD] ~ Artist" becomes "Song
        // (Remix)  ~ Artist" after the bracket step, then "Song   ~ Artist" after the parenthesis
        // step, then "Song". The character class covers the Arabic, Arabic Supplement, Arabic
        // Extended-A and Arabic Presentation Forms Unicode blocks, so a title written only in that
        // script becomes an empty string.
        return text
            // Remove everything in brackets
            .replace(Regex("\\[[^\\]]*\\]"), "")
            // Remove everything in parentheses
            .replace(Regex("\\([^)]*\\)"), "")
            // Remove everything after ~ (including ~)
            .replace(Regex("\\s*~.*$"), "")
            // Remove all Persian/Arabic script characters
            .replace(Regex("[\\u0600-\\u06FF\\u0750-\\u077F\\u08A0-\\u08FF\\uFB50-\\uFDFF\\uFE70-\\uFEFF]"), "")
            // Clean up extra spaces
            .replace(Regex("\\s+"), " ")
            .trim()
    }

    /**
     * The order matters: the DAO must be assigned before the download launch and before
     * setContent, because both read favoriteMusicDao.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A single database handle supplies both DAOs used by this activity.
        val db = AppDatabase.getInstance(this)
        favoriteMusicDao = db.favoriteMusicDao()
        // The factory passes the playback history DAO into MusicPlayerViewModel, which viewModel()
        // then keeps for this activity across recompositions.
        val factory = MusicPlayerViewModelFactory(db.playbackHistoryDao())

        // Download all favorites on page load
        lifecycleScope.launch {
            // Uses the default no-op updateProgress, so this automatic run shows no messages and
            // does not open the overlay.
            downloadAllFavorites()
        }

        setContent {
            val viewModel: MusicPlayerViewModel = viewModel(factory = factory)
            // Collected as Compose state, so every new value from currentlyPlaying recomposes this
            // content.
            val currentPlaybackEntity by viewModel.currentlyPlaying.collectAsState()

            // Keyed on Unit, so getCurrentlyPlaying is called only once, when this content first
            // enters composition.
            LaunchedEffect(Unit) {
                viewModel.getCurrentlyPlaying()
            }

            MaterialTheme(colorScheme = darkColorScheme()) {

                // Back closes this activity directly instead of leaving the choice to the default
                // back behaviour.
                BackHandler {
                    finish()
                }

                // The screen receives the current playback entity collected above.
                FavoriteScreen(currentPlaybackEntity)
            }
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun FavoriteScreen(currentlyPlaying: PlaybackHistoryEntity?) {
        // Room supplies a Flow. The empty initial value means the first frame shows an empty list
        // and a count of 0 / 0 until the first query result arrives.
        val favorites by favoriteMusicDao.getAllFavorites().collectAsState(initial = emptyList())
        val context = LocalContext.current
        val coroutineScope = rememberCoroutineScope()

        // These three states are changed by the download button, by the callbacks given to
        // runFavoriteDownload, and by the cancel button in the overlay.
        var isDownloading by remember { mutableStateOf(false) }
        var downloadingProgress by remember { mutableStateOf("") }
        var showOverlay by remember { mutableStateOf(false) }

        // Keyed on Unit, so syncOnStart runs once when the screen first composes, on the IO
        // dispatcher.
        LaunchedEffect(Unit) {
            withContext(Dispatchers.IO) {
                syncOnStart(this@FavoriteActivity)
            }
        }

        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        val total = favorites.size
                        val downloaded = favorites.count {
                            // The check runs during composition. The count therefore reflects the
                            // disk at the last recomposition, and a file finishing its download
                            // does not by itself update the number.
                            it.localPath != null && File(it.localPath!!).exists()
                        }
                        Column {
                            Text(
                                "موزیک‌های مورد علاقه",
                                style = MaterialTheme.typography.titleMedium
                            )
                            Text(
                                "$downloaded / $total دانلود شده",
                                style = MaterialTheme.typography.bodySmall,
                                color = Color.Gray
                            )
                        }
                    },
                    navigationIcon = {
                        IconButton(onClick = { finish() }) {
                            Icon(Icons.Default.ArrowBack, contentDescription = "بازگشت")
                        }
                    },
                    actions = {
                        if (isDownloading) {
                            // While isDownloading is true, the spinner takes the place of the
                            // download button, so another run cannot be started from the top bar.
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .size(24.dp)
                                    .padding(end = 16.dp),
                                color = Color.White
                            )
                        } else {
                            // Both flags are set before the coroutine launches, so the spinner and
                            // overlay appear at once. runFavoriteDownload then changes the UI only
                            // through the three setter lambdas it is given.
                            IconButton(onClick = {
                                isDownloading = true
                                showOverlay = true
                                coroutineScope.launch {
                                    runFavoriteDownload(
                                        this@FavoriteActivity, context,
                                        setDownloadingProgress = { downloadingProgress = it },
                                        setIsDownloading = { isDownloading = it },
                                        setShowOverlay = { showOverlay = it }
                                    )
                                }
                            }) {
                                Icon(Icons.Default.Download, contentDescription = "دانلود همه")
                            }
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color(0xFF121212),
                        titleContentColor = Color.White
                    )
                )
            }
        ) { padding ->

            Box(modifier = Modifier.fillMaxSize().background(Color(0xFF121212)).padding(padding)) {
                // Every favorite becomes a MusicCard. The overlay below is declared after this
                // list in the same Box, so it is drawn on top of it.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp)
                ) {
                    // No key is given, so items are tracked by position. index is looked up with
                    // indexOf on the same list.
                    items(favorites) { favorite ->
                        val index = favorites.indexOf(favorite)

                        // On click, the whole current list is turned into playback entities, with
                        // each entity's position stored as indexInTable. setPlaylist runs inside
                        // runBlocking, so the playlist is stored before the activity starts.
                        MusicCard(
                            favorite = favorite,
                            onCardClick = {
                                // Save the whole playlist before starting the player
                                val apiBaseUrl = getBaseUrl()
                                android.util.Log.d("FavoritePlaylist", "Saving ${favorites.size} favorites to playlist")
                                android.util.Log.d("FavoritePlaylist", "Playing item at index $index: ${favorite.title}")

                                val savedIds = favorites.mapIndexed { idx, fav ->
                                    fav.toPlaybackHistoryEntity(
                                        apiBaseUrl = apiBaseUrl,
                                        assignedId = 0,
                                        indexInTable = idx // Save the playlist order
                                    )
                                }

                                runBlocking {
                                    (application as MyApplication).setPlaylist(savedIds)
                                }
                                android.util.Log.d("FavoritePlaylist", "Playlist saved, starting MusicPlayerActivity")

                                // Start player activity after the playlist is saved
                                val intent = Intent(context, MusicPlayerActivity::class.java).apply {
                                    // The "favorites" source together with current_index tells the
                                    // player which entry of the stored list to begin with. The
                                    // index matches the playlist because both come from the same
                                    // favorites snapshot.
                                    putExtra("source", "favorites")
                                    putExtra("current_index", index) // Specify which track to start from
                                }
                                startActivity(intent)
                            },
                            context = context
                        )
                    }
                }

                // The 0x99 alpha dims the list underneath while the card in the middle shows
                // progress.
                if (showOverlay) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color(0x99000000)),
                        contentAlignment = Alignment.Center
                    ) {
                        Card(
                            colors = CardDefaults.cardColors(
                                containerColor = Color(0xFF2A2A2A)
                            ),
                            modifier = Modifier
                                .padding(16.dp)
                                .width(320.dp)
                        ) {
                            Column(
                                modifier = Modifier
                                    .padding(16.dp)
                                    .fillMaxWidth(),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                CircularProgressIndicator(
                                    modifier = Modifier
                                        .size(48.dp)
                                        .padding(bottom = 16.dp),
                                    color = Color(0xFF32D74B)
                                )
                                // Shows whichever status text downloadingProgress last received,
                                // from runFavoriteDownload or from the cancel button.
                                Text(
                                    text = downloadingProgress,
                                    modifier = Modifier.fillMaxWidth(),
                                    color = Color.White,
                                    textAlign = TextAlign.Start,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                                Spacer(modifier = Modifier.height(16.dp))
                                // This button does not cancel the coroutine started by the
                                // download button. That work sees the stop only through
                                // stopAllDownloads and the keys added to cancelledDownloads. The
                                // keys are copied before activeDownloads is cleared, so the marks
                                // survive the clear.
                                Button(
                                    onClick = {
                                        // Stop all downloads immediately
                                        stopAllDownloads = true
                                        // Cancel all active downloads
                                        activeDownloads.keys.forEach { key ->
                                            cancelledDownloads.add(key)
                                        }
                                        activeDownloads.clear()
                                        downloadingProgress = "❌ دانلودها لغو شد"
                                        isDownloading = false
                                        showOverlay = false
                                    },
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = Color(0xFFFF5252)
                                    ),
                                    modifier = Modifier.fillMaxWidth()
                                ) {
                                    Text("لغو دانلود")
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Composable
    fun MusicCard(
        favorite: FavoriteMusicEntity,
        onCardClick: () -> Unit,
        context: Context
    ) {
        // A DAO is fetched on every composition of the card and is then used by the observer
        // effect and by the tap handlers.
        val db = AppDatabase.getInstance(context)
        val dao = db.playbackHistoryDao()

        val coroutineScope = rememberCoroutineScope()
        // isPlaying is a MutableState passed directly to observeMusicCard and togglePlayback, and
        // those functions update it. The pulse and the play or pause icon read it.
        val isPlaying = remember { mutableStateOf(false) }

        // Delete confirmation dialog
        var showDeleteDialog by remember { mutableStateOf(false) }

        // Keyed on favorite, so the observation restarts whenever the entity emitted for this card
        // changes. The earlier observation is cancelled when that happens.
        LaunchedEffect(favorite) {
            observeMusicCard(dao, favorite, isPlaying)
        }

        // Delete confirmation dialog UI
        if (showDeleteDialog) {
            AlertDialog(
                onDismissRequest = { showDeleteDialog = false },
                confirmButton = {
                    TextButton(onClick = {
                        coroutineScope.launch {
                            // The dialog stays open until deleteMusic calls the callback it was
                            // given.
                            deleteMusic(context, favorite, this@FavoriteActivity) {
                                showDeleteDialog = false
                            }
                        }
                    }) {
                        Text("حذف")
                    }
                },
                dismissButton = {
                    TextButton(onClick = { showDeleteDialog = false }) {
                        Text("لغو")
                    }
                },
                title = {
                    Text("حذف از علاقه‌مندی‌ها")
                },
                text = {
                    Text("آیا از حذف این موزیک مطمئن هستید؟")
                }
            )
        }

        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color(0xFF1E1E1E),
                contentColor = Color.White
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        // The 58 dp green box sits behind the 56 dp cover and shows as a thin
                        // border. It scales linearly from 1 to 1.05 over 1500 ms, which is about
                        // 60.9 dp at the peak. infiniteRepeatable uses restart mode by default, so
                        // the box snaps back to 1 and the pulse repeats.
                        if (isPlaying.value) {
                            val infiniteTransition =
                                rememberInfiniteTransition(label = "PulseAnim")
                            val scale = infiniteTransition.animateFloat(
                                initialValue = 1f,
                                targetValue = 1.05f,
                                animationSpec = infiniteRepeatable(
                                    animation = tween(1500, easing = LinearEasing)
                                ),
                                label = "Scale"
                            )
                            Box(
                                modifier = Modifier
                                    .size(58.dp)
                                    .scale(scale.value)
                                    .background(Color(0xFF32D74B), MaterialTheme.shapes.small)
                            )
                        }

                        // When a local cover path is stored, it is used as the image source.
                        // Otherwise the remote URL is loaded.
                        AsyncImage(
                            model = favorite.coverLocalPath ?: favorite.coverUrl,
                            contentDescription = "کاور",
                            modifier = Modifier
                                .size(56.dp)
                                .clip(MaterialTheme.shapes.small)
                                .pointerInput(favorite) {
                                    // Double tap detection for cover image
                                    var lastTapTime = 0L
                                    // Both taps of a double tap arrive through onTap, so the first
                                    // tap has already taken the single-tap branch before the
                                    // second one is seen. Taps less than 300 ms apart count as a
                                    // double tap. lastTapTime starts at 0, so a first tap never
                                    // counts. It is updated after every tap, so a third quick tap
                                    // counts as another double. The pointerInput key is the favorite,
                                    // so this block restarts only when the entity changes, and
                                    // otherwise lastTapTime carries over from one tap to the next.
                                    detectTapGestures(
                                        onTap = {
                                            val currentTime = System.currentTimeMillis()
                                            if (currentTime - lastTapTime < 300) {
                                                // Double tap detected - start playlist
                                                val apiBaseUrl = getBaseUrl()
                                                // The list is read fresh from the DAO instead of
                                                // using the composed list. The index is then found
                                                // by id, so the position matches the stored order at
                                                // the moment of the tap.
                                                coroutineScope.launch {
                                                    val favoritesList = favoriteMusicDao.getAllFavorites().first()
                                                    val currentIndex = favoritesList.indexOfFirst { it.id == favorite.id }

                                                    // If the favorite was removed before the query ran,
                                                    // the index is -1 and the double tap does nothing.
                                                    if (currentIndex != -1) {
                                                        android.util.Log.d("FavoritePlaylist", "Double-tap on index $currentIndex: ${favorite.title}")

                                                        // Built the same way as in the card click. Here
                                                        // setPlaylist runs inside the coroutine and finishes
                                                        // before the intent is built.
                                                        val savedIds = favoritesList.mapIndexed { idx, fav ->
                                                            fav.toPlaybackHistoryEntity(
                                                                apiBaseUrl = apiBaseUrl,
                                                                assignedId = 0,
                                                                indexInTable = idx
                                                            )
                                                        }
                                                        (context.applicationContext as MyApplication).setPlaylist(savedIds)

                                                        val intent = Intent(context, MusicPlayerActivity::class.java).apply {
                                                            putExtra("source", "favorites")
                                                            putExtra("current_index", currentIndex)
                                                        }
                                                        context.startActivity(intent)
                                                    }
                                                }
                                            } else {
                                                // Single tap - toggle playback
                                                coroutineScope.launch {
                                                    // These values come from the favorite captured when
                                                    // the card composed, not from a new database read.
                                                    val localPath = favorite.localPath
                                                    val id = favorite.id

                                                    // Resolve effective path; if DB path missing, try default downloads location
                                                    val downloadsDir = File(context.filesDir, "downloads")
                                                    // When localPath is null, the fallback is
                                                    // filesDir/downloads/<id>.mp3. For example, id 42
                                                    // gives ".../files/downloads/42.mp3". If id is also
                                                    // null, the result is null. The existence of the
                                                    // fallback file is not checked.
                                                    val expectedPath = localPath ?: id?.let { favId ->
                                                        File(downloadsDir, "$favId.mp3").absolutePath
                                                    }

                                                    // The track the history DAO marks as currently
                                                    // playing decides whether this tap toggles playback
                                                    // or starts a new track.
                                                    val currentItem = dao.getCurrentlyPlayingTrack()
                                                    val appAny = (context.applicationContext as MyApplication)
                                                    // A stored empty string is not null, so expectedPath
                                                    // becomes "" as well and no snackbar is shown. The
                                                    // message appears only when localPath was null and
                                                    // an id was available.
                                                    if (localPath.isNullOrEmpty() && !expectedPath.isNullOrEmpty()) {
                                                        // notify UI/Service that path was resolved
                                                        appAny.showSnackbar("مسیر فایل اصلاح شد: $expectedPath")
                                                    }
                                                    // Because expectedPath already falls back to
                                                    // localPath, playPath equals expectedPath in every
                                                    // case.
                                                    val playPath = localPath ?: expectedPath

                                                    // The same id as the current track, with a known
                                                    // path, means a toggle. Anything else starts this
                                                    // favorite as a new track.
                                                    if (currentItem?.id == id && playPath != null) {
                                                        // When the service is available, playback is toggled
                                                        // in place. Otherwise the player is opened by the id
                                                        // of the current history entry.
                                                        val service = appAny.getMusicService()
                                                        if (service != null) {
                                                            android.util.Log.d("Playback", "Toggle-play same item via service; posMs=${currentItem.positionMs} localPath=$playPath")
                                                            service.playPause(currentItem, this@FavoriteActivity)
                                                        } else {
                                                            android.util.Log.w("Playback", "Service not available for toggle; starting MusicPlayerActivity with same item")
                                                            val intent = Intent(this@FavoriteActivity, MusicPlayerActivity::class.java).apply {
                                                                putExtra("playback_entity_id", currentItem.id.toString())
                                                                putExtra("source", "favorites")
                                                            }
                                                            this@FavoriteActivity.startActivity(intent)
                                                        }
                                                    } else {
                                                        // Persist resolved path into DB if missing so player uses it
                                                        if (localPath.isNullOrEmpty() && !expectedPath.isNullOrEmpty()) {
                                                            // This write is launched on its own and not awaited,
                                                            // so the player below may start before the database
                                                            // holds the derived path.
                                                            // Only the localPath column is written, so newer stored fields stay.
                                                            coroutineScope.launch(Dispatchers.IO) {
                                                                // The stored path is read again first, so a path
                                                                // written since this card composed is not
                                                                // overwritten. Both the read and the write match on
                                                                // title and artist, not on id.
                                                                if (favoriteMusicDao.getLocalPath(favorite.title, favorite.artist).isNullOrEmpty()) {
                                                                    favoriteMusicDao.updateLocalPath(favorite.title, favorite.artist, expectedPath)
                                                                }
                                                            }
                                                        }

                                                        // Built from the captured favorite, so the entity's
                                                        // localPath is whatever the card held at composition
                                                        // time. It is not the expectedPath derived above.
                                                        val playbackEntity = favorite.toPlaybackHistoryEntity(getBaseUrl())
                                                        android.util.Log.d("Playback", "Starting new item from favorites: title=${playbackEntity.title}, localPath=${playbackEntity.localPath}, posMs=${playbackEntity.positionMs}")
                                                        val intent = Intent(context, MusicPlayerActivity::class.java).apply {
                                                            // The whole entity travels to the player as
                                                            // Gson-encoded JSON in the intent extra.
                                                            putExtra("playback_entity_json", Gson().toJson(playbackEntity))
                                                            putExtra("source", "favorites")
                                                        }
                                                        context.startActivity(intent)
                                                    }
                                                }
                                            }
                                            lastTapTime = currentTime
                                        }
                                    )
                                },
                            contentScale = ContentScale.Crop
                        )
                    }

                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 16.dp)
                    ) {
                        // Cleaning applies only to what is shown. The stored title and artist are
                        // not changed.
                        Text(
                            cleanDisplayText(favorite.title),
                            style = MaterialTheme.typography.titleMedium
                        )
                        Text(
                            cleanDisplayText(favorite.artist),
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )

                        // The size is shown in MiB: 5,242,880 bytes gives 5.0. String.format uses
                        // the default locale, so the decimal separator and digits follow the
                        // device settings.
                        if (favorite.localPath != null && File(favorite.localPath!!).exists()) {
                            val fileSize = File(favorite.localPath!!).length() / (1024.0 * 1024.0)
                            Text(
                                String.format("✓ %.1f MB", fileSize),
                                style = MaterialTheme.typography.bodySmall,
                                color = Color(0xFF2196F3)
                            )
                        } else {
                            Text(
                                "⏳ دانلود نشده",
                                style = MaterialTheme.typography.bodySmall,
                                color = Color(0xFFFF9800)
                            )
                        }

                        // The duration > 0 guard prevents division by zero. duration is converted
                        // to float, so the division is in floating point: a lastPosition of 30000
                        // and a duration of 120000 give 0.25.
                        if (favorite.duration > 0) {
                            LinearProgressIndicator(
                                progress = favorite.lastPosition / favorite.duration.toFloat(),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(top = 8.dp),
                                color = MaterialTheme.colorScheme.primary
                            )
                        }
                    }

                    // togglePlayback receives the same MutableState, so it can flip the icon after
                    // it acts.
                    IconButton(onClick = {
                        coroutineScope.launch {
                            togglePlayback(this@FavoriteActivity, favorite, context, isPlaying)
                        }
                    }) {
                        Icon(
                            imageVector = if (isPlaying.value) Icons.Default.Pause else Icons.Default.PlayArrow,
                            contentDescription = if (isPlaying.value) "توقف" else "پخش",
                            tint = Color(0xFF2196F3)
                        )
                    }

                    // Pressing delete only opens the confirmation dialog. The actual removal
                    // happens in the dialog's confirm button.
                    IconButton(onClick = {
                        showDeleteDialog = true
                    }) {
                        Icon(
                            imageVector = Icons.Default.Delete,
                            contentDescription = "حذف",
                            tint = Color(0xFFff4752)
                        )
                    }
                }
            }
        }
    }

    /**
     * Sync favorites with the server
     */
    internal suspend fun syncFavoritesFromServer(
        context: Context,
        updateProgress: (String) -> Unit = {}
    ) {
        // Moves the work onto the IO dispatcher and passes the given context, the progress
        // callback and this activity to syncFavoritesWork. The caller suspends until that work
        // returns.
        withContext(Dispatchers.IO) {
            syncFavoritesWork(context, updateProgress, this@FavoriteActivity)
        }
    }

}
