/*
 * Shows a grid of video cards for the content category passed in the launching intent. It fills
 * the grid from the local Room cache and goes to the server when the cache is empty or when the
 * user asks for a refresh. onCreate builds the Compose screen and keeps the loading, refresh,
 * progress and error flags in remembered state. The video list and status text are activity
 * fields, so loadVideos and refreshVideos can write them from coroutines. loadVideos reads the
 * cache, reduces series categories to one card per series and maps the rows to MP4Info; with an
 * empty cache it calls refreshVideos, which builds a server URL from the content type and enqueues
 * an OkHttp call. Tapping a card opens FullscreenVideoActivity or SeriesDetailActivity, depending
 * on the content type.
 */
package net.evlania.dubaiapp

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.google.gson.Gson
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.ui.theme.FullscreenVideoActivity
import okhttp3.OkHttpClient
import okhttp3.Request

class VideoPlayerActivity : ComponentActivity() {
    /**
     * Resolved through ServerConfig on each call, so every request built by refreshVideos uses
     * whatever base URL ServerConfig returns at that moment.
     */
    fun getBaseUrl(): String = ServerConfig.getBaseUrl(this)

    companion object {
        private const val TAG = "VideoPlayerActivity"
    }

    /**
     * One HTTP client per activity instance, shared by every refreshVideos call.
     */
    private val client = OkHttpClient()
    val gson = Gson()
    /**
     * Observable list that the grid renders directly, so any change to it triggers recomposition.
     * The success handlers in onCreate read its size to set hasVideos.
     */
    val videos = mutableStateListOf<MP4Info>()
    /**
     * Held at activity level, so the loadVideos and refreshVideos progress callbacks write the
     * same text that LoadingIndicator and the refresh overlay both display.
     */
    var statusMessage = mutableStateOf("در حال بارگذاری...")

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same extra is read again further down with the same fallback label. Its exact value
        // picks the cache category and the server URL. It also decides whether a tap plays one
        // file or the whole list, whether a card opens series details, and whether playback loops.
        val contentType = intent.getStringExtra("CONTENT_TYPE") ?: "لیست ویدیو\u200cها"
        
        // Clear videos list when activity is created
        videos.clear()
        Log.d(TAG, "onCreate: Cleared videos list. Content type: $contentType")
        
        setContent {
            val density = LocalDensity.current
            // Keeps the device density but forces fontScale to 1, so every sp size on this screen
            // ignores the system text-size setting. For example, 20.sp renders at the same pixel
            // height whether the system font scale is 1.0 or 1.3.
            val scaledDensity = Density(
                density = density.density,
                fontScale = 1f
            )

            CompositionLocalProvider(LocalDensity provides scaledDensity) {
                MaterialTheme {
                    val isLoading = remember { mutableStateOf(true) }
                    val isRefreshing = remember { mutableStateOf(false) }
                    val progress = remember { mutableStateOf(0f) }
                    val errorMessage = remember { mutableStateOf<String?>(null) }
                    val hasVideos = remember { mutableStateOf(false) }
                    val snackbarHostState = remember { SnackbarHostState() }
                    val scope = rememberCoroutineScope()
                    val context = LocalContext.current
                    val isAdmin = remember { mutableStateOf(false) }

                    // Keyed on Unit, so startupCheck runs once when this composition first enters.
                    // It receives isAdmin, which starts false, so the long-press delete menu stays
                    // off until that flag is set.
                    LaunchedEffect(Unit) {
                        startupCheck(context = context, isAdmin = isAdmin)
                    }

                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = Color(0xFF242424)
                    ) {
                        Scaffold(
                            topBar = {
                                TopAppBar(
                                    title = {
                                        Text(
                                            text = contentType,
                                            color = Color.White,
                                            fontSize = 20.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                    },
                                    navigationIcon = {
                                        IconButton(onClick = { finish() }) {
                                            backIcon()
                                        }
                                    },
                                    actions = {
                                        IconButton(
                                            onClick = {
                                                if (!isRefreshing.value) {
                                                    isRefreshing.value = true
                                                    statusMessage.value = "در حال بروزرسانی..."
                                                    progress.value = 0f
                                                    refreshVideos(
                                                        { prog, message ->
                                                            progress.value = prog
                                                            statusMessage.value = message
                                                        },
                                                        { hasNewData ->
                                                            isRefreshing.value = false
                                                            // hasVideos is taken from the list as it stands
                                                            // after the refresh, not from hasNewData, so it
                                                            // matches whatever the list now holds.
                                                            hasVideos.value = videos.isNotEmpty()
                                                            scope.launch { showRefreshDoneSnackbar(snackbarHostState) }
                                                        },
                                                        { err ->
                                                            isRefreshing.value = false
                                                            scope.launch { showErrorSnackbar(snackbarHostState) }
                                                        }
                                                    )
                                                }
                                            }
                                        ) { refreshIcon() }
                                    },
                                    colors = TopAppBarDefaults.topAppBarColors(
                                        containerColor = Color(0xFF1E1E1E)
                                    )
                                )
                            },
                            snackbarHost = { SnackbarHost(hostState = snackbarHostState) }
                        ) { padding ->
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(padding)
                                    .background(Color(0xFF242424))
                            ) {
                                // Branch order matters here. Loading wins over everything else.
                                // The error screen appears only when there is nothing to show. A
                                // non-empty list stays visible even if errorMessage is set, with
                                // any refresh progress drawn over it.
                                when {
                                    isLoading.value -> LoadingIndicator()
                                    errorMessage.value != null && videos.isEmpty() -> ErrorMessage(
                                        message = errorMessage.value!!,
                                        onRetry = {
                                            errorMessage.value = null
                                            isLoading.value = true
                                            progress.value = 0f
                                            statusMessage.value = "در حال بارگذاری..."
                                            loadVideos(
                                                { prog, message ->
                                                    progress.value = prog
                                                    statusMessage.value = message
                                                },
                                                {
                                                    isLoading.value = false
                                                    hasVideos.value = videos.isNotEmpty()
                                                },
                                                { error -> 
                                                    isLoading.value = false
                                                    // A failed retry becomes the full-screen error only
                                                    // while the list is still empty. If cards were shown
                                                    // in the meantime, the error goes to a snackbar and
                                                    // the cards stay.
                                                    if (videos.isEmpty()) {
                                                        errorMessage.value = error
                                                    } else {
                                                        scope.launch { showLoadErrorSnackbar(snackbarHostState, error) }
                                                    }
                                                }
                                            )
                                        }
                                    )
                                    videos.isEmpty() -> EmptyListMessage()
                                    else -> {
                                        Box(modifier = Modifier.fillMaxSize()) {
                                            VideoList(
                                                videos = videos,
                                                onVideoClick = { video ->
                                                    val url = if (intent.getStringExtra("CONTENT_TYPE") == "انیمیشن" || intent.getStringExtra("CONTENT_TYPE") == "Americanmovie" || intent.getStringExtra("CONTENT_TYPE") == "Iranianmovie") {
                                                        // For the three single-title movie types the player
                                                        // gets a one-element list and index 0, so it plays
                                                        // only the tapped file. Every other type passes all
                                                        // loaded paths plus the tapped video's position, so
                                                        // the player can move through the list. For example,
                                                        // tapping the third of five cards sends five paths
                                                        // and index 2. ENABLE_LOOP is set only for the TV
                                                        // type.
                                                        arrayListOf(video.filePath)
                                                    } else {
                                                        videos.map { it.filePath }
                                                    }
                                                    val index = if (intent.getStringExtra("CONTENT_TYPE") == "انیمیشن"|| intent.getStringExtra("CONTENT_TYPE") == "Americanmovie"|| intent.getStringExtra("CONTENT_TYPE") == "Iranianmovie") 0 else videos.indexOf(video)
                                                    val logMessage = "Video URL: ${url[index]}"
                                                    Log.d("VideoDebug", logMessage)
                                                    val currentContentType = intent.getStringExtra("CONTENT_TYPE") ?: "لیست ویدیو\u200cها"
                                                    val fromAnimation = currentContentType == "انیمیشن" || 
                                                                     currentContentType == "Americanmovie" || 
                                                                     currentContentType == "Iranianmovie"
                                                    val intent = Intent(applicationContext, FullscreenVideoActivity::class.java)
                                                    intent.putStringArrayListExtra("VIDEO_LIST", ArrayList(url))
                                                    intent.putExtra("CURRENT_INDEX", index)
                                                    intent.putExtra("FROM_ANIMATION", fromAnimation)
                                                    intent.putExtra("CONTENT_TYPE", currentContentType)
                                                    intent.putExtra("ENABLE_LOOP", currentContentType == "TV")
                                                    startActivity(intent)
                                                },
                                                isAdmin = isAdmin.value,
                                                onDeleteClick = { video ->
                                                    scope.launch(Dispatchers.IO) {
                                                        // Runs on the IO dispatcher in the composition's
                                                        // scope, so the deletion stays off the main thread
                                                        // and is cancelled if this composition leaves.
                                                        deleteVideo(context, video, this@VideoPlayerActivity, snackbarHostState)
                                                    }
                                                }
                                            )
                                            // Appears only during a refresh started from the
                                            // toolbar and only over a non-empty grid. A first load
                                            // uses the full-screen LoadingIndicator branch
                                            // instead.
                                            if (isRefreshing.value) {
                                                Column(
                                                    modifier = Modifier
                                                        .align(Alignment.BottomCenter)
                                                        .fillMaxWidth()
                                                        .background(Color(0xFF1E1E1E))
                                                        .padding(8.dp)
                                                ) {
                                                    Text(
                                                        text = statusMessage.value,
                                                        color = Color.White,
                                                        fontSize = 14.sp,
                                                        modifier = Modifier.padding(bottom = 4.dp)
                                                    )
                                                    // LinearProgressIndicator reads progress as a
                                                    // fraction from 0 to 1, so a reported 0.5 fills half
                                                    // the bar.
                                                    LinearProgressIndicator(
                                                        progress = progress.value,
                                                        modifier = Modifier.fillMaxWidth(),
                                                        color = Color.White
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Keyed on contentType, which does not change during the activity's life, so
                    // startInitialLoad runs once per composition. It is declared after the UI, but
                    // it still starts once the first composition is applied.
                    LaunchedEffect(contentType) {
                        startInitialLoad(
                            contentType = contentType,
                            activity = this@VideoPlayerActivity,
                            progress = progress,
                            isLoading = isLoading,
                            hasVideos = hasVideos,
                            scope = scope,
                            errorMessage = errorMessage,
                            snackbarHostState = snackbarHostState
                        )
                    }
                }
            }
        }
    }

    /**
     * Full-screen spinner whose caption follows statusMessage, so messages written by the load
     * callbacks show here while isLoading is true.
     */
    @Composable
    fun LoadingIndicator() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(48.dp),
                color = Color.White
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = statusMessage.value,
                color = Color.White,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }

    /**
     * Full-screen error text with a retry button. The onRetry passed from onCreate clears the
     * error, sets isLoading again and restarts loadVideos.
     */
    @Composable
    fun ErrorMessage(message: String, onRetry: () -> Unit) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                text = message,
                color = Color.Red,
                style = MaterialTheme.typography.bodyLarge
            )
            Spacer(Modifier.height(16.dp))
            Button(
                onClick = onRetry,
                colors = ButtonDefaults.buttonColors(containerColor = Color.Green)
            ) {
                retryText()
            }
        }
    }

    /**
     * Reached only after loading has finished, when no error screen applies and the list is empty.
     */
    @Composable
    fun EmptyListMessage() {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "ویدیویی موجود نیست",
                color = Color.White,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }

    /**
     * Lays the cards out in a fixed-column grid: three columns in portrait and eight in landscape.
     * Spacing and padding are tighter in landscape.
     */
    @Composable
    fun VideoList(
        videos: List<MP4Info>,
        onVideoClick: (MP4Info) -> Unit,
        isAdmin: Boolean = false,
        onDeleteClick: ((MP4Info) -> Unit)? = null
    ) {
        val configuration = LocalConfiguration.current
        val isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        
        // Adjust spacing and padding based on orientation
        val spacing = if (isPortrait) 2.dp else 1.dp
        val contentPadding = if (isPortrait) PaddingValues(4.dp) else PaddingValues(2.dp)

        LazyVerticalGrid(
            columns = GridCells.Fixed(if (isPortrait) 3 else 8),
            modifier = Modifier.fillMaxSize(),
            contentPadding = contentPadding,
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalArrangement = Arrangement.spacedBy(spacing)
        ) {
            // Each key joins the video id with its index, so two entries with the same id still
            // get distinct keys, which the lazy grid requires. Inserting an item shifts the keys
            // of every item after it.
            items(
                count = videos.size,
                key = { index -> "${videos[index].id}_$index" }
            ) { index ->
                VideoItem(
                    video = videos[index],
                    onClick = onVideoClick,
                    isAdmin = isAdmin,
                    onDeleteClick = onDeleteClick
                )
            }
        }
    }

    /**
     * Draws one card: a cover image under a dark gradient, the title, an optional episode label,
     * and a footer with duration and size. A tap opens series details or calls onClick. For
     * admins, a long press opens a menu that leads to a delete confirmation.
     */
    @Composable
    fun VideoItem(
        video: MP4Info,
        onClick: (MP4Info) -> Unit,
        isAdmin: Boolean = false,
        onDeleteClick: ((MP4Info) -> Unit)? = null
    ) {
        val configuration = LocalConfiguration.current
        val isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        
        // Adjust sizes based on orientation
        val aspectRatio = if (isPortrait) 0.7f else 0.5f
        val cornerRadius = if (isPortrait) 8.dp else 12.dp
        val spacing = if (isPortrait) 2.dp else 4.dp

        // A stored cover path wins. Otherwise the cover is derived by swapping the video extension
        // for .jpg, and an empty string is used when there is no file path. For example, a path
        // ending in Episode.mp4 becomes Episode.jpg, and one ending in Clip Video.MP4 becomes
        // Clip.jpg. replace matches anywhere in the path, not only at its end.
        val coverUrl = when {
            !video.coverPath.isNullOrEmpty() -> video.coverPath
            video.filePath.isNotEmpty() -> video.filePath
                .replace(".mkv", ".jpg")
                .replace(".mp4", ".jpg")
                .replace(" Video.MP4", ".jpg")
            else -> ""
        }
        
        Log.d("CoverUrlDebug", "Cover URL: $coverUrl")

        // Both flags are remembered per card, so each card's menu and dialog open independently of
        // the others.
        val showMenu = remember { mutableStateOf(false) }
        val showDeleteDialog = remember { mutableStateOf(false) }

        // A long press does anything only for admins. A tap on a card in one of the two series
        // content types that has a non-empty series name opens SeriesDetailActivity instead of
        // playing. Every other tap goes to onClick.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(aspectRatio)
                .padding(spacing)
                .combinedClickable(
                    onLongClick = { if (isAdmin) showMenu.value = true },
                    onClick = {
                        val currentContentType = intent.getStringExtra("CONTENT_TYPE") ?: "لیست ویدیو\u200cها"
                        val isSeries = currentContentType == "سریال_ایرانی" || currentContentType == "سریال"
                        if (isSeries && video.seriesName.isNotEmpty()) {
                            // Open the series detail screen
                            val intent = Intent(applicationContext, SeriesDetailActivity::class.java)
                            intent.putExtra("SERIES_NAME", video.seriesName)
                            // The first series content type sends the Iranianseries category and
                            // the other sends TV Series. These are the same category names
                            // loadVideos and refreshVideos use.
                            intent.putExtra("CATEGORY", if (currentContentType == "سریال_ایرانی") "Iranianseries" else "TV Series")
                            startActivity(intent)
                        } else {
                            onClick(video)
                        }
                    }
                ),
            shape = RoundedCornerShape(cornerRadius),
            colors = CardDefaults.cardColors(containerColor = Color(0xFF242424))
        ) {
            val context = LocalContext.current
            // Disk and memory caching are both enabled, so a cover fetched once can be reused when
            // the card scrolls back into view.
            val imageRequest = ImageRequest.Builder(context)
                .data(coverUrl)
                .crossfade(true)
                .diskCachePolicy(CachePolicy.ENABLED)
                .memoryCachePolicy(CachePolicy.ENABLED)
                .build()

            // Passed as AsyncImage's error image, so it shows when the cover request fails.
            val defaultPainter = painterResource(id = R.drawable.default_cover)

            Box(modifier = Modifier.fillMaxSize()) {
                AsyncImage(
                    model = imageRequest,
                    contentDescription = "Video Cover",
                    modifier = Modifier.fillMaxSize(),
                    error = defaultPainter,
                    contentScale = ContentScale.Crop
                )

                // The gradient runs from transparent at the top to 70% black at the bottom, under
                // the white text drawn in the column below.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Brush.verticalGradient(
                                colors = listOf(Color.Transparent, Color.Black.copy(alpha = 0.7f))
                            )
                        )
                )

                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(cornerRadius)
                ) {
                    // Recomputed per card with the same series test as the tap handler, so the
                    // title shown and the tap action agree.
                    val currentContentType = intent.getStringExtra("CONTENT_TYPE") ?: "لیست ویدیو\u200cها"
                    val isSeries = currentContentType == "سریال_ایرانی" || currentContentType == "سریال"
                    // Series cards show the series name with underscores turned into spaces, so
                    // My_Show is shown as My Show. Other cards show the filename with .mp4 and
                    // .mkv removed.
                    val displayTitle = if (isSeries && video.seriesName.isNotEmpty()) {
                        video.seriesName.replace("_", " ")
                    } else {
                        video.filename
                            .replace(".mp4", "")
                            .replace(".mkv", "")
                    }
                    // isAdmin switches every text on the card to the next smaller typography
                    // style.
                    Text(
                        text = displayTitle,
                        color = Color.White,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        style = if (isAdmin) MaterialTheme.typography.titleSmall else MaterialTheme.typography.titleMedium
                    )

                    // An episode number of 0 means none was parsed from the filename, so no label
                    // is drawn.
                    if (isSeries && video.episodeNumber > 0) {
                        Text(
                            text = "قسمت ${video.episodeNumber}",
                            color = Color.White.copy(alpha = 0.7f),
                            style = if (isAdmin) MaterialTheme.typography.bodySmall else MaterialTheme.typography.bodyMedium
                        )
                    }

                    // The weighted spacer pushes the duration and size row to the bottom edge of
                    // the card.
                    Spacer(modifier = Modifier.weight(1f))

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Bottom
                    ) {
                        Text(
                            text = formatDuration(video.duration),
                            color = Color.White.copy(alpha = 0.7f),
                            style = if (isAdmin) MaterialTheme.typography.bodySmall else MaterialTheme.typography.bodyMedium
                        )

                        Text(
                            text = formatFileSize(video.fileSize),
                            color = Color.White.copy(alpha = 0.7f),
                            style = if (isAdmin) MaterialTheme.typography.bodySmall else MaterialTheme.typography.bodyMedium
                        )
                    }
                }

                // The menu sits inside the card's Box and opens only through the admin long press.
                // Choosing delete closes it and opens the confirmation dialog.
                DropdownMenu(
                    expanded = showMenu.value,
                    onDismissRequest = { showMenu.value = false }
                ) {
                    DropdownMenuItem(
                        text = { deleteMenuText() },
                        onClick = {
                            showMenu.value = false
                            showDeleteDialog.value = true
                        }
                    )
                }
            }
        }

        // Confirming closes the dialog before invoking onDeleteClick, and the ?.invoke does
        // nothing when no handler was passed. The question names the video's title, or its
        // filename when the title is empty.
        if (showDeleteDialog.value) {
            AlertDialog(
                onDismissRequest = { showDeleteDialog.value = false },
                confirmButton = {
                    TextButton(onClick = {
                        showDeleteDialog.value = false
                        onDeleteClick?.invoke(video)
                    }) { deleteConfirmText() }
                },
                dismissButton = {
                    TextButton(onClick = { showDeleteDialog.value = false }) { cancelText() }
                },
                title = { deleteDialogTitle() },
                text = {
                    Text("«${video.title.ifEmpty { video.filename }}» از دیسک و دیتابیس حذف شود؟")
                }
            )
        }
    }

    /**
     * Fills the list from the Room cache for the intent's content type and contacts the server
     * only when the cache has nothing. Every callback runs on the main dispatcher. The work itself
     * runs in a new IO scope with no parent job, so it is not cancelled with the composition.
     */
    fun loadVideos(
        onProgress: (Float, String) -> Unit,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // Clear videos list before loading new data
        CoroutineScope(Dispatchers.Main).launch {
            videos.clear()
        }
        
        CoroutineScope(Dispatchers.IO).launch {
            try {
                withContext(Dispatchers.Main) {
                    showLoadStart(onProgress)
                }

                // Get the category type based on content type
                val contentType = intent.getStringExtra("CONTENT_TYPE") ?: "لیست ویدیو\u200cها"
                // Maps the content type to a cache category. Any other type, including the default
                // label, gives null, which reads every cached video and skips series grouping.
                val category = when (contentType) {
                    "انیمیشن" -> "Animation"
                    "فیلم" -> "Movies"
                    "TV" -> "TV Series"
                    "سریال_ایرانی" -> "Iranianseries"
                    "Americanmovie" -> "Americanmovie"
                    "Iranianmovie" -> "Iranianmovie"
                    else -> null
                }
                
                // Get the database instance
                val db = AppDatabase.getInstance(this@VideoPlayerActivity)
                
                // Read from cache
                val cachedVideos = if (category != null) {
                    db.videoCacheDao().getVideosByCategory(category)
                } else {
                    db.videoCacheDao().getAllVideos()
                }

                Log.d(TAG, "Reading from cache - Found ${cachedVideos.size} videos for category: $category")

                withContext(Dispatchers.Main) {
                    showCacheProgress(onProgress)
                }

                // Only the "Iranianseries" and "TV Series" categories collapse to one card per
                // series. The kept episode is the one with the latest serverDate, and the series
                // are then ordered the same way (dates parsed, newest first).
                if (cachedVideos.isNotEmpty()) {
                    // If cache has data
                    val videoList = when (category) {
                        "Iranianseries", "TV Series" -> {
                            // Group by series and keep one episode per series
                            val grouped = cachedVideos.groupBy { video ->
                                getSeriesNameFromFilename(video.filename)
                            }.map { (seriesName, episodes) ->
                                // Take the first episode of each series after sorting
                                val newestEpisode = episodes.sortedWith(VideoServerDateDescComparator<VideoCacheEntity>()).firstOrNull()
                                // groupBy never produces an empty group, so listOfNotNull always
                                // keeps one episode and each series yields exactly one card.
                                listOfNotNull(newestEpisode)
                            }.flatten()
                            
                            // A second sort is needed because groupBy keeps the order in which
                            // series keys first appear, not date order.
                            grouped.sortedWith(VideoServerDateDescComparator<VideoCacheEntity>())
                        }
                        else -> cachedVideos.sortedWith(VideoServerDateDescComparator<VideoCacheEntity>())
                    }.map { video ->
                        MP4Info(
                            id = video.mongoId,
                            title = video.title,
                            filePath = video.filePath,
                            coverPath = video.coverPath,
                            fileSize = video.fileSize,
                            duration = video.duration,
                            addedDate = video.serverDate,
                            bitrate = video.bitrate,
                            format = video.format,
                            filename = video.filename,
                            seriesName = getSeriesNameFromFilename(video.filename),
                            episodeNumber = getEpisodeNumberFromFilename(video.filename)
                        )
                    }

                    // The series name and episode number in each MP4Info come from the filename at
                    // mapping time, not from the cache row. showCachedList receives the mapped
                    // list and onSuccess, and showCacheDone follows in a separate main-thread hop.
                    withContext(Dispatchers.Main) {
                        showCachedList(onProgress, videoList, this@VideoPlayerActivity, onSuccess)
                    }
                    
                    withContext(Dispatchers.Main) {
                        showCacheDone(this@VideoPlayerActivity, onProgress)
                    }
                } else {
                    // If cache is empty, wait for server
                    withContext(Dispatchers.Main) {
                        showEmptyCache(onProgress)
                    }
                    // With an empty cache, the server is the only source. Each refresh callback is
                    // wrapped in a new main-dispatcher coroutine, so the caller's handlers still
                    // run on the main thread. The server's hasNewData flag is dropped here.
                    refreshVideos(
                        { progress, message ->
                            CoroutineScope(Dispatchers.Main).launch {
                                reportLoadProgress(onProgress, progress, message)
                            }
                        },
                        { hasNewData ->
                            CoroutineScope(Dispatchers.Main).launch {
                                reportLoadSuccess(onSuccess)
                            }
                        },
                        { error ->
                            CoroutineScope(Dispatchers.Main).launch {
                                reportLoadFailure(onError, error)
                            }
                        }
                    )
                }
            } catch (e: Exception) {
                // Catches failures in the cache read and mapping. Failures of the HTTP call after
                // refreshVideos returns come back through the handlers given to refreshCallback
                // instead.
                Log.e(TAG, "Error in loadVideos", e)
                withContext(Dispatchers.Main) {
                    reportLoadError(onError, e)
                }
            }
        }
    }

    /**
     * Strips .mp4 and .mkv, then drops a final all-digit underscore segment. So My_Show_07.mp4
     * gives My_Show, and Pilot.mkv has one segment and stays Pilot. Show_ ends in an empty
     * segment, which all() accepts, so it gives Show.
     */
    internal fun getSeriesNameFromFilename(filename: String): String {
        val seriesName = filename.replace(".mp4", "").replace(".mkv", "")
        
        // Extract series name from filename
        val parts = seriesName.split("_")
        if (parts.size > 1) {
            val lastPart = parts.last()
            if (lastPart.all { it.isDigit() }) {
                return parts.dropLast(1).joinToString("_")
            }
        }
        return seriesName
    }

    /**
     * Reads the same final digit segment as a number: My_Show_07.mp4 gives 7 and Pilot.mkv gives
     * 0. Unlike the series-name method, a single segment is accepted, so 12.mp4 gives 12. An empty
     * final segment, or digits too large for Int, make toIntOrNull return null, which becomes 0.
     */
    internal fun getEpisodeNumberFromFilename(filename: String): Int {
        val parts = filename.replace(".mp4", "").replace(".mkv", "").split("_")
        if (parts.isNotEmpty()) {
            val lastPart = parts.last()
            if (lastPart.all { it.isDigit() }) {
                return lastPart.toIntOrNull() ?: 0
            }
        }
        return 0
    }

    /**
     * Builds the category URL and enqueues it on OkHttp's own threads. The IO coroutine ends as
     * soon as the call is queued. Response handling is left to the callback built by
     * refreshCallback, which receives all three handlers.
     */
    fun refreshVideos(onProgress: (Float, String) -> Unit, onSuccess: (Boolean) -> Unit, onError: (String) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                withContext(Dispatchers.Main) {
                    showRefreshStart(onProgress)
                }

                val contentType = intent.getStringExtra("CONTENT_TYPE") ?: "لیست ویدیو\u200cها"
                // Content types map to the same category names loadVideos uses for the cache. Any
                // other type falls back to the get_mp4_files endpoint.
                val url = when (contentType) {
                    "انیمیشن" -> "${getBaseUrl()}/search_videos_by_category?category=Animation"
                    "فیلم" -> "${getBaseUrl()}/search_videos_by_category?category=Movies"
                    "TV" -> "${getBaseUrl()}/search_videos_by_category?category=TV Series"
                    "سریال_ایرانی" -> "${getBaseUrl()}/search_videos_by_category?category=Iranianseries"
                    "Iranianmovie" -> "${getBaseUrl()}/search_videos_by_category?category=Iranianmovie"
                    "Americanmovie" -> "${getBaseUrl()}/search_videos_by_category?category=Americanmovie"
                    else -> "${getBaseUrl()}/get_mp4_files"
                }
                Log.d(TAG, "Requesting URL: $url for content type: $contentType")

                val request = Request.Builder().url(url).build()

                client.newCall(request).enqueue(
                    refreshCallback(
                        this@VideoPlayerActivity,
                        contentType,
                        onProgress,
                        onError,
                        onSuccess
                    )
                )
            } catch (e: Exception) {
                // Covers only failures while the request is built and enqueued, for example an
                // invalid URL, for which Request.Builder.url throws IllegalArgumentException.
                Log.e(TAG, "Error in refreshVideos", e)
                withContext(Dispatchers.Main) {
                    reportRefreshError(this@VideoPlayerActivity, onError, e)
                }
            }
        }
    }

    /**
     * Picks binary units by thresholds and formats with up to two decimals, dropping trailing
     * zeros. So 1023 gives 1023 B, 1536 gives 1.5 KB and 5242880 gives 5 MB. The product
     * 1024*1024*1024 still fits in an Int before it is compared with the Long size.
     */
    private fun formatFileSize(size: Long): String {
        if (size < 1024) return "$size B"
        if (size < 1024 * 1024) return DecimalFormat("#.##").format(size / 1024.0) + " KB"
        if (size < 1024 * 1024 * 1024) return DecimalFormat("#.##").format(size / (1024.0 * 1024.0)) + " MB"
        return DecimalFormat("#.##").format(size / (1024.0 * 1024.0 * 1024.0)) + " GB"
    }

    /**
     * Truncates fractional seconds, then splits the total into hours, minutes and seconds, showing
     * hours only when they are non-zero. So 3725.9 gives 01:02:05 and 59.9 gives 00:59.
     * String.format uses the default locale, so digits follow the device's locale.
     */
    private fun formatDuration(duration: Double): String {
        val durationInt = duration.toInt()
        val hours = durationInt / 3600
        val minutes = (durationInt % 3600) / 60
        val seconds = durationInt % 60
        return if (hours > 0) {
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
    }

    /**
     * Parses an English day-name, day, month-name, year, time and zone string and reprints it as
     * year/month/day hours:minutes in the default locale. Any failure is logged and the input is
     * returned unchanged.
     */
    private fun formatDate(date: String): String {
        return try {
            val inputFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH)
            val outputFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
            // The !! turns a null parse result into an exception, which the catch handles like any
            // other parse failure.
            outputFormat.format(inputFormat.parse(date)!!)
        } catch (e: Exception) {
            Log.e(TAG, "Error formatting date", e)
            date
        }
    }
}
