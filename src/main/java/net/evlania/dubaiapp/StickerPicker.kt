/*
 * Builds the chat input's panel of stickers, GIFs and recently used media, plus the parsers and
 * sticker display it relies on. Coroutine objects launched once from LaunchedEffect load the pack
 * and GIF lists into remembered states, and the recent tab rereads Room each time it is selected.
 * In the sticker tab all packs are flattened into one grid. A running list of each pack's first
 * grid index lets a pack tab scroll there and lets the highlighted tab follow the first visible
 * cell. The JSON parsers turn server responses into lists and give an empty list on any error.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import coil3.SingletonImageLoader
import coil3.compose.AsyncImage
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.RecentMediaEntity
import org.json.JSONObject

/** A sticker tap: same work as [StickerClickAction] (recent-usage row, then the callback). */
internal typealias StickerItemPressHandler = StickerClickAction

/** A tap on a pack tab scrolls the grid to that pack's first sticker. */
internal class StickerPackPressHandler(
    private val packStartIndices: List<Int>,
    private val index: Int,
    private val scope: CoroutineScope,
    private val gridState: LazyGridState
) : () -> Unit {
    /**
     * An index past the end of packStartIndices does nothing. The scroll is launched in the given
     * scope because scrollToItem suspends.
     */
    override fun invoke() {
        val target = packStartIndices.getOrNull(index) ?: return
        scope.launch { gridState.scrollToItem(target) }
    }
}

/** A sticker or GIF path from the server made absolute against the selected server. */
internal fun absoluteStickerUrl(context: Context, url: String): String {
    // Empty URLs and URLs already starting with "http" are returned unchanged.
    if (url.isEmpty() || url.startsWith("http")) return url
    // A trailing slash on the base is dropped, and one slash is added only when the path lacks it,
    // so "s/a.png" and "/s/a.png" both give base + "/s/a.png".
    return ServerConfig.getBaseUrl(context).trimEnd('/') + (if (url.startsWith("/")) "" else "/") + url
}

/** The packs of `/api/sticker-packs` (the same JSON StickerSync caches). */
internal fun parseStickerPacksJson(json: String): List<ChatStickerPack> = try {
    // Any parse error, such as invalid JSON or a non-object element, makes the whole result empty
    // rather than partial.
    val root = JSONObject(json)
    // Packs are read only when "success" is true; otherwise, or when there is no "packs" array,
    // the result is empty.
    val arr = if (root.optBoolean("success", false)) root.optJSONArray("packs") else null
    if (arr == null) emptyList() else (0 until arr.length()).mapNotNull { i ->
        val p = arr.getJSONObject(i)
        // A pack with an empty name is skipped entirely.
        val name = p.optString("name").ifEmpty { return@mapNotNull null }
        val st = p.optJSONArray("stickers")
        // Stickers with an empty filename are dropped after mapping. A pack whose stickers are all
        // dropped is still kept, with an empty list.
        val stickers = if (st == null) emptyList() else (0 until st.length()).map { j ->
            val s = st.getJSONObject(j)
            ChatStickerInfo(
                filename = s.optString("filename"), url = s.optString("url"), thumbUrl = s.optString("thumb_url"),
                width = s.optInt("width"), height = s.optInt("height"), isAnimated = s.optBoolean("is_animated"),
                isVideo = s.optBoolean("is_video"), emoji = s.optString("emoji")
            )
        }.filter { it.filename.isNotEmpty() }
        // The title falls back to the name when it is empty.
        ChatStickerPack(name, p.optString("title").ifEmpty { name }, p.optString("thumbnail"), p.optString("thumbnail_url"), stickers)
    }
} catch (_: Exception) { emptyList() }

/** The GIFs of `/api/gifs/trending` and `/api/gifs/search`. */
internal fun parseGifsJson(json: String): List<ChatGifInfo> = try {
    // GIFs without a url are filtered out; a missing width or height reads as 0.
    val arr = JSONObject(json).optJSONArray("gifs")
    if (arr == null) emptyList() else (0 until arr.length()).map { i ->
        val g = arr.getJSONObject(i)
        ChatGifInfo(g.optString("id"), g.optString("url"), g.optString("preview_url"), g.optInt("width"), g.optInt("height"))
    }.filter { it.url.isNotEmpty() }
} catch (_: Exception) { emptyList() }

/** Records a sent GIF among the recently used media. */
internal suspend fun saveGifPreview(db: AppDatabase, content: String, preview: String) =
    GifUsageRecorder(db, content, preview)()

/** Shows one sticker: its downloaded copy when StickerSync has it, else the server's file; Lottie JSON plays. */
@Composable
internal fun StickerImage(url: String, modifier: Modifier = Modifier, contentDescription: String) {
    val context = LocalContext.current
    // This is recomputed only when url changes. Exactly two segments after "/Stickers/" are taken
    // as pack and file, so ".../Stickers/p1/a.webp" gives ["p1","a.webp"] and StickerSync's local
    // file is checked. A URL without "/Stickers/" splits to [""] and stays remote.
    val source = remember(url) {
        val parts = url.substringAfter("/Stickers/", "").split("/")
        val local = if (parts.size == 2) StickerSync.localFilePath(context, parts[0], parts[1]) else null
        // The local copy is used only if it exists and is non-empty, so a zero-length file falls
        // back to the URL.
        if (local != null && local.exists() && local.length() > 0) local.absolutePath else url
    }
    // The chosen source's extension decides Lottie; a remote source uses a Url spec and a local
    // path uses a File spec.
    if (source.endsWith(".json")) {
        val spec = if (source.startsWith("http")) LottieCompositionSpec.Url(source) else LottieCompositionSpec.File(source)
        val composition by rememberLottieComposition(spec)
        // The description is attached through semantics so the animation still carries it for
        // accessibility.
        LottieAnimation(composition, iterations = LottieConstants.IterateForever,
            modifier = modifier.semantics { this.contentDescription = contentDescription })
    } else {
        AsyncImage(model = source, contentDescription = contentDescription, modifier = modifier, contentScale = ContentScale.Fit)
    }
}

/**
 * The panel under the chat input: stickers (packs from the cache or `/api/sticker-packs`), GIFs
 * (trending, or searched) and the recently used ones. A sticker is sent as `sticker://pack/file`,
 * a GIF as `gif://url`.
 */
@Composable
internal fun StickerPicker(isDarkTheme: Boolean, onSend: (String) -> Unit) {
    val context = LocalContext.current
    val db = remember { AppDatabase.getInstance(context) }
    val scope = rememberCoroutineScope()
    val tab = remember { mutableStateOf(ChatPickerTab.STICKER) }
    val packs = remember { mutableStateOf<List<ChatStickerPack>>(emptyList()) }
    val packsLoading = remember { mutableStateOf(true) }
    val packsError = remember { mutableStateOf("") }
    val gifs = remember { mutableStateOf<List<ChatGifInfo>>(emptyList()) }
    val gifsLoading = remember { mutableStateOf(true) }
    val gifsError = remember { mutableStateOf("") }
    val gifQuery = remember { mutableStateOf("") }
    // Filled only when the recent tab is opened.
    val favorites = remember { mutableStateOf<List<RecentMediaEntity>>(emptyList()) }
    // Shared with every recent cell through FavoritesPickerItemContent.
    val pendingDelete = remember { mutableStateOf<RecentMediaEntity?>(null) }
    val imageLoader = remember { SingletonImageLoader.get(context) }

    // Both loads start once per composition of the panel and run side by side; each fills its own
    // list, loading and error states.
    LaunchedEffect(Unit) { StickerPackFetchCoroutine(context, db, packs, packsLoading, packsError)() }
    LaunchedEffect(Unit) { GifFetchCoroutine(db, gifsError, gifs, gifsLoading)() }
    // Keyed on the tab, so each switch to the recent tab rereads getRecent(60) and picks up items
    // sent in the meantime.
    LaunchedEffect(tab.value) { if (tab.value == ChatPickerTab.FAVORITES) favorites.value = db.recentMediaDao().getRecent(60) }

    // The panel has a fixed 300dp height; the grids below fill the rest of it through weight(1f).
    Column(Modifier.fillMaxWidth().height(300.dp).background(MaterialTheme.colorScheme.surface)) {
        Row {
            TextButton(onClick = { tab.value = ChatPickerTab.STICKER }) { Text("استیکر") }
            TextButton(onClick = { tab.value = ChatPickerTab.GIF }) { Text("GIF") }
            TextButton(onClick = { tab.value = ChatPickerTab.FAVORITES }) { Text("اخیر") }
        }
        when (tab.value) {
            ChatPickerTab.STICKER -> {
                val all = packs.value
                // Pairs every sticker with its pack, in pack order, so grid cell i maps straight
                // to flat[i].
                val flat = remember(all) { all.flatMap { p -> p.stickers.map { p to it } } }
                // Gives each pack's start index in flat. Sizes 3, 0, 4 give runningFold [0,3,3,7],
                // and dropLast gives [0,3,3]; an empty pack shares the next pack's start.
                val starts = remember(all) { all.runningFold(0) { acc, p -> acc + p.stickers.size }.dropLast(1) }
                val gridState = rememberLazyGridState()
                // The last pack whose start is at or before the first visible cell. With starts
                // [0,3,3] and first visible cell 5 it is 2; with no packs indexOfLast gives -1,
                // which is coerced to 0.
                val visiblePack by remember(starts) {
                    derivedStateOf { starts.indexOfLast { it <= gridState.firstVisibleItemIndex }.coerceAtLeast(0) }
                }
                // The error shows only when no stickers are loaded, so stickers already at hand
                // stay in view after a failed refresh. Otherwise a loading line shows while
                // packsLoading is true, and the grid is drawn in either case.
                if (packsError.value.isNotEmpty() && flat.isEmpty()) Text(packsError.value, Modifier.padding(12.dp))
                else if (packsLoading.value) Text("در حال بارگذاری…", Modifier.padding(12.dp))
                LazyRow {
                    // Each pack tab gets the start list and the grid state so a tap can scroll to
                    // that pack.
                    items(all.size) { i -> StickerPickerPackItem(all, visiblePack, context, starts, scope, gridState).invoke(this, i) }
                }
                LazyVerticalGrid(GridCells.Fixed(5), state = gridState, modifier = Modifier.weight(1f)) {
                    items(flat.size) { i ->
                        val (pack, _) = flat[i]
                        StickerPickerGridItem(flat.map { it.second }, false, context, pack, scope, db) { p, f ->
                            onSend("sticker://$p/$f")
                        }.invoke(this, i)
                    }
                }
            }
            ChatPickerTab.GIF -> {
                Row {
                    OutlinedTextField(value = gifQuery.value, onValueChange = { gifQuery.value = it },
                        placeholder = { Text("جستجوی GIF") }, modifier = Modifier.weight(1f), singleLine = true)
                    // Loading and error are reset before the search coroutine starts, so an old
                    // error disappears at once.
                    TextButton(onClick = {
                        gifsLoading.value = true; gifsError.value = ""
                        scope.launch { GifSearchCoroutine(db, gifQuery, gifs, gifsError, gifsLoading)(this) }
                    }) { Text("جستجو") }
                }
                if (gifsError.value.isNotEmpty()) Text(gifsError.value, Modifier.padding(12.dp))
                val list = gifs.value
                LazyVerticalGrid(GridCells.Fixed(3), modifier = Modifier.weight(1f)) {
                    items(list.size) { i ->
                        GifPickerItemCell(list, isDarkTheme, { url -> onSend("gif://$url") }, context, imageLoader).invoke(this, i)
                    }
                }
            }
            ChatPickerTab.FAVORITES -> {
                val list = favorites.value
                // The grid is still drawn under the empty message, with no cells.
                if (list.isEmpty()) Text("هنوز چیزی نفرستاده‌اید", Modifier.padding(12.dp))
                LazyVerticalGrid(GridCells.Fixed(5), modifier = Modifier.weight(1f)) {
                    items(list.size) { i ->
                        FavoritesPickerItemContent(this, i, list, isDarkTheme, { onSend(it.content) }, pendingDelete, context, imageLoader)
                    }
                }
            }
        }
    }
}
