/*
 * Lists the episodes of one series inside a category as a three-column grid of covers. On creation
 * it reads the series name and category from the intent, and a LaunchedEffect keyed on the
 * category starts the load. loadSeriesEpisodes reads the category from the Room video cache, or
 * from the server only when the cache returns nothing. It derives each entry's series name and
 * episode number from the file name, keeps the matching series, sorts, and hands the list to the
 * main thread through helper blocks. Tapping a cover starts FullscreenVideoActivity with every
 * episode path and the tapped index.
 */
package net.evlania.dubaiapp

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.ui.theme.FullscreenVideoActivity
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The episodes of one series (SERIES_NAME) of a category (CATEGORY), as VideoPlayerActivity
 * opens it: read from the Room video cache, or from the server when the cache has none; an
 * episode plays fullscreen with the rest of the series as its playlist.
 */
class SeriesDetailActivity : ComponentActivity() {
    /**
     * Set from the intent in onCreate before setContent, so the title and the filter both see the
     * final value.
     */
    var seriesName: String = ""
    /**
     * These Compose state holders are fields, not remembered locals, so code outside the
     * composition can update them and the screen recomposes.
     */
    val videos = mutableStateListOf<MP4Info>()
    val isLoading = mutableStateOf(true)
    val errorMessage = mutableStateOf<String?>(null)

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        seriesName = intent.getStringExtra("SERIES_NAME") ?: ""
        // A missing CATEGORY falls back to "TV Series". A missing SERIES_NAME becomes "", which
        // matches only files whose derived series name is empty.
        val category = intent.getStringExtra("CATEGORY") ?: "TV Series"
        setContent {
            MaterialTheme {
                // The block is an object built with the activity and the category. Keying on
                // category means it runs once, because the intent's category is fixed for this
                // activity.
                LaunchedEffect(category, block = SeriesDetailCategoryLoad(this@SeriesDetailActivity, category))
                Scaffold(
                    containerColor = Color(0xFF242424),
                    topBar = {
                        TopAppBar(
                            title = { Text(seriesName.replace("_", " "), color = Color.White) },
                            navigationIcon = {
                                IconButton(onClick = { finish() }) { Icon(Icons.Default.ArrowBack, "Back", tint = Color.White) }
                            },
                            colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFF1E1E1E))
                        )
                    }
                ) { padding ->
                    Box(modifier = Modifier.fillMaxSize().padding(padding).background(Color(0xFF242424))) {
                        when {
                            isLoading.value -> CircularProgressIndicator(color = Color.White, modifier = Modifier.align(Alignment.Center))
                            // An empty list with no error message shows an empty text, so "nothing
                            // found" and "not loaded" look the same.
                            videos.isEmpty() -> Text(errorMessage.value ?: "", color = Color.White, modifier = Modifier.align(Alignment.Center))
                            else -> EpisodesList(videos) { episode -> playEpisode(episode) }
                        }
                    }
                }
            }
        }
    }

    private fun playEpisode(episode: MP4Info) {
        val intent = Intent(applicationContext, FullscreenVideoActivity::class.java)
        // The playlist is every episode in the current sort order, so the player can move through
        // the whole series from the tapped one.
        intent.putStringArrayListExtra("VIDEO_LIST", ArrayList(videos.map { it.filePath }))
        // indexOf compares by equality, so if two entries are equal, the first one's index is
        // sent.
        intent.putExtra("CURRENT_INDEX", videos.indexOf(episode))
        startActivity(intent)
    }

    /**
     * The episodes whose file name gives [seriesName], in episode order.
     */
    suspend fun loadSeriesEpisodes(seriesName: String, category: String) {
        try {
            val episodesList = withContext(Dispatchers.IO) {
                // Cache rows are mapped field by field into MP4Info. serverDate becomes addedDate
                // and mongoId becomes id.
                val cached = AppDatabase.getInstance(this@SeriesDetailActivity).videoCacheDao().getVideosByCategory(category)
                    .map { MP4Info(id = it.mongoId, title = it.title, filePath = it.filePath, coverPath = it.coverPath, fileSize = it.fileSize, duration = it.duration, addedDate = it.serverDate, filename = it.filename) }
                // The server is asked only when the cache has no rows for this category. A
                // non-empty but stale cache is used as it is.
                val all = cached.ifEmpty {
                    // The category is placed into the query string as given, without URL encoding.
                    val url = "${ServerConfig.getBaseUrl(this@SeriesDetailActivity)}/search_videos_by_category?category=$category"
                    // execute() blocks the thread, which is why the whole lookup runs on
                    // Dispatchers.IO. use closes the response once the body is read.
                    OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                        Gson().fromJson(response.body?.string(), VideoResponse::class.java)?.videos ?: emptyList()
                    }
                }
                // Series name and episode number are always recomputed from the file name, whether
                // the entries came from the cache or the server. The filter then compares them
                // with the requested series.
                all.map { it.copy(seriesName = seriesNameOf(it.filename), episodeNumber = episodeNumberOf(it.filename)) }
                    .filter { it.seriesName == seriesName }
                    .sortedWith(EpisodesListSortedByComparator())
            }
            // The result goes back to the main thread through a separate block object, and the UI
            // state is updated there.
            withContext(Dispatchers.Main, LoadSeriesEpisodesSuccess(this, episodesList))
        } catch (e: Exception) {
            // Any exception on the way, from the database, the network or JSON parsing, ends up in
            // the failure block on the main thread.
            withContext(Dispatchers.Main, LoadSeriesEpisodesFailure(this, e))
        }
    }

    // The same file-name rule as VideoPlayerActivity's cards: "Show_Name_12.mp4" is episode 12 of "Show_Name".
    private fun seriesNameOf(filename: String): String {
        // ".mp4" and ".mkv" are removed anywhere in the name, not only at the end. "Trailer.mkv"
        // has one part and stays "Trailer". "Show_S2.mp4" keeps "Show_S2", since "S2" is not all
        // digits.
        val parts = filename.replace(".mp4", "").replace(".mkv", "").split("_")
        // An empty last part counts as all digits, so "Show_.mp4" gives the series "Show".
        return if (parts.size > 1 && parts.last().all { it.isDigit() }) parts.dropLast(1).joinToString("_") else parts.joinToString("_")
    }

    private fun episodeNumberOf(filename: String): Int {
        val last = filename.replace(".mp4", "").replace(".mkv", "").split("_").last()
        // An empty suffix or digits too large for an Int fail toIntOrNull and give 0. The same
        // happens for names without a numeric suffix.
        return if (last.all { it.isDigit() }) last.toIntOrNull() ?: 0 else 0
    }

    @Composable
    fun EpisodesList(episodes: List<MP4Info>, onEpisodeClick: (MP4Info) -> Unit) {
        // The grid has three fixed columns. Each item spans one column, so every cover has the
        // same width.
        LazyVerticalGrid(columns = GridCells.Fixed(3), modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(4.dp)) {
            // Lazy grid keys must be unique. The key joins id and filename, so two entries sharing
            // both would collide.
            items(
                count = episodes.size,
                key = EpisodesListKeyLambda({ it.id + "_" + it.filename }, episodes),
                span = EpisodesListSpanLambda({ _, _ -> GridItemSpan(1) }, episodes),
                contentType = EpisodesListContentTypeLambda(EpisodesListNullKey, episodes)
            ) { index ->
                EpisodeListItemContent(episodes, this@SeriesDetailActivity, onEpisodeClick)(this, index)
            }
        }
    }

    @Composable
    fun EpisodeItem(episode: MP4Info, onEpisodeClick: (MP4Info) -> Unit) {
        // The 0.7 aspect ratio makes each card taller than it is wide, for a portrait cover
        // cropped to fill it.
        Card(
            modifier = Modifier.fillMaxWidth().aspectRatio(0.7f).padding(2.dp).clickable { onEpisodeClick(episode) },
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFF242424))
        ) {
            Box(modifier = Modifier.fillMaxSize()) {
                AsyncImage(
                    model = episode.coverPath,
                    contentDescription = "Episode Cover",
                    modifier = Modifier.fillMaxSize(),
                    error = painterResource(id = R.drawable.default_cover),
                    contentScale = ContentScale.Crop
                )
                Column(modifier = Modifier.align(Alignment.BottomStart).padding(8.dp)) {
                    // Files with no numeric suffix show episode 0 here.
                    Text("قسمت ${episode.episodeNumber}", color = Color.White)
                }
            }
        }
    }
}
