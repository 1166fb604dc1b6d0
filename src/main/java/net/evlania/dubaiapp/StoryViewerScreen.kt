/*
 * Plays one user's statuses full screen and holds the viewer's helpers for the server's status
 * endpoints. The screen keeps its own copy of the statuses and a map from status id to cached
 * file. Each time the shown status changes, its file is downloaded if missing, and someone else's
 * status is marked viewed. Images advance on a 50 ms timer that counts only while touchEnabled is
 * true and isPaused is false, videos advance on completion, and the last status closes the viewer.
 * Opening any dialog or picker, or typing a reply, sets touchEnabled to false and closing it sets
 * it back, which pauses and resumes playback. The network helpers share one OkHttpClient and send
 * the token both as a Bearer header and as an auth_token cookie.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.VideoView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil3.compose.AsyncImage
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ChatMessageEntity
import net.evlania.dubaiapp.data.model.StoryEntity
import net.evlania.dubaiapp.network.NetworkService
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** How long an image story stays on screen before the next one. */
private const val IMAGE_STORY_MS = 5_000L

/**
 * The full-screen story viewer: one status after another (tap → next/previous, hold → pause),
 * a progress bar per status, the owner's name; on my own story the viewers count, edit and
 * delete-all; on someone else's a text reply and a sticker reply.
 */
@Composable
fun StoryViewerScreen(
    storyName: String,
    storyMobile: String,
    storyAvatar: String,
    viewerMobile: String,
    statusId: String,
    statuses: List<StatusItem>,
    localPathMap: Map<String, String>,
    onBack: () -> Unit,
    onAddStatus: () -> Unit,
    onDeleteMyStatus: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Mine only when both numbers match and are non-empty, so an empty storyMobile never counts as
    // mine.
    val isMine = storyMobile.isNotEmpty() && storyMobile == viewerMobile
    // A local, mutable copy seeded once from statuses; remember has no key, so later changes to
    // the statuses parameter are not picked up.
    val editableStatuses = remember { mutableStateListOf<StatusItem>().apply { addAll(statuses) } }
    val currentIndex = remember { mutableStateOf(0) }
    val isPaused = remember { mutableStateOf(false) }
    // False while a dialog or picker is open or a reply is being typed; the image timer and video
    // playback both treat false as paused.
    val touchEnabled = remember { mutableStateOf(true) }
    // The current image's shown fraction, from 0 to 1; it is reset to 0 each time the status
    // changes.
    val progress = remember { mutableStateOf(0f) }
    // The last percentage reported by the download, reset before each new download.
    val downloadProgress = remember { mutableStateOf(0) }
    // Maps status id to local file path. It is seeded from localPathMap and grows as downloads
    // finish; a path whose file has gone is ignored below.
    val localPaths = remember { mutableStateMapOf<String, String>().apply { putAll(localPathMap) } }
    val showDeleteDialog = remember { mutableStateOf(false) }
    val showStickers = remember { mutableStateOf(false) }
    val showGifs = remember { mutableStateOf(false) }
    val replyText = remember { mutableStateOf("") }
    val viewers = remember { mutableStateOf<List<StoryViewer>>(emptyList()) }
    val viewersCount = remember { mutableStateOf(0) }
    val isLoadingViewers = remember { mutableStateOf(true) }
    val showViewers = remember { mutableStateOf(false) }
    // Read once and used by downloads for the viewer's whole life.
    val baseUrl = remember { ServerConfig.getBaseUrl(context) }

    // With nothing to show, the viewer closes itself; onBack is called from an effect rather than
    // during composition.
    if (editableStatuses.isEmpty()) {
        LaunchedEffect(Unit) { onBack() }
        return
    }
    // Clamped so a stale currentIndex cannot overrun the list; index 5 on three statuses shows the
    // last one.
    val index = currentIndex.value.coerceIn(0, editableStatuses.lastIndex)
    val current = editableStatuses[index]
    // Null when no path is known or its file no longer exists, which makes the effect below
    // download the file again.
    val localPath = localPaths[current.id]?.takeIf { File(it).exists() }

    // The media of the current status: the cached copy, else a chunked download into the cache.
    LaunchedEffect(current.id) {
        // Runs again for each new status id. Progress is reset first so the bar and the image
        // timer start from zero.
        progress.value = 0f
        if (localPath == null) {
            downloadProgress.value = 0
            // An empty path means the download failed; shownPath then stays null and the spinner
            // remains.
            val path = downloadStatusResult(current, downloadProgress, baseUrl, context, storyMobile)
            if (path.isNotEmpty()) localPaths[current.id] = path
        }
        // Someone else's status counts as seen once it is opened.
        if (!isMine) markCurrentStatusViewed(editableStatuses, context, viewerMobile, currentIndex)
    }
    if (isMine) {
        // Viewers load only for my own story and only when a statusId was given; otherwise the
        // count stays 0 and the list stays empty.
        LaunchedEffect(statusId) {
            if (statusId.isNotEmpty()) loadStatusViewers(context, statusId, viewers, viewersCount, isLoadingViewers)
        }
    }
    // An image stays IMAGE_STORY_MS (paused while held or while replying), then the next status.
    val shownPath = localPaths[current.id]
    // The timer needs the file, so no time passes while an image is still downloading.
    if (shownPath != null && current.mediaType != "video") {
        LaunchedEffect(current.id, shownPath) {
            // Starts from the current progress, so progress 0.4 means 2000 ms already elapsed when
            // the effect restarts for the same status with a new path.
            var elapsed = (progress.value * IMAGE_STORY_MS).toLong()
            while (elapsed < IMAGE_STORY_MS) {
                // Ticks every 50 ms but counts a tick only when not paused and touch is enabled,
                // so a 5000 ms image needs 100 counted ticks.
                delay(50)
                if (!isPaused.value && touchEnabled.value) elapsed += 50
                progress.value = elapsed.toFloat() / IMAGE_STORY_MS
            }
            // Reached only after the full time; after the last status the viewer closes.
            if (currentIndex.value < editableStatuses.size - 1) currentIndex.value++ else onBack()
        }
    }

    // pointerInput keyed on Unit keeps one handler for the screen's life; it is given the state
    // holders themselves rather than their values.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black)
            .pointerInput(Unit, StoryViewerTapHandler(touchEnabled, isPaused, editableStatuses, onBack, currentIndex))
    ) {
        when {
            // Shown while no cached file is known, with the percentage from downloadProgress.
            shownPath == null -> Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                CircularProgressIndicator(color = Color.White)
                Text("${downloadProgress.value}%", color = Color.White)
            }
            // The factory creates the VideoView once. update runs on recompositions and matches
            // playback to the states: it pauses while paused or touch-disabled, and otherwise
            // starts a video that is not playing.
            current.mediaType == "video" -> AndroidView(
                factory = { ctx -> VideoView(ctx) },
                update = { v ->
                    if (v.tag != shownPath) {
                        // The view's tag records which file is loaded, so recomposition does not
                        // restart the video. Only a new path loads the file, sets the completion
                        // handler and starts playback.
                        v.tag = shownPath
                        v.setVideoURI(Uri.fromFile(File(shownPath)))
                        // On completion the next status is shown, or the viewer closes after the
                        // last one.
                        v.setOnCompletionListener {
                            if (currentIndex.value < editableStatuses.size - 1) currentIndex.value++ else onBack()
                        }
                        v.start()
                    }
                    if (isPaused.value || !touchEnabled.value) v.pause() else if (!v.isPlaying) v.start()
                },
                modifier = Modifier.fillMaxSize()
            )
            else -> AsyncImage(
                model = File(shownPath),
                contentDescription = current.caption.ifEmpty { null },
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )
        }

        Column(Modifier.fillMaxWidth().padding(8.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // One bar per status: earlier ones are full, the current one follows progress and
                // later ones are empty. Videos leave progress at 0, so their bar stays empty while
                // playing.
                editableStatuses.forEachIndexed { i, _ ->
                    LinearProgressIndicator(
                        progress = { if (i < index) 1f else if (i == index) progress.value else 0f },
                        modifier = Modifier.weight(1f).height(3.dp),
                        color = Color.White,
                        trackColor = Color.White.copy(alpha = 0.3f)
                    )
                }
            }
            Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(if (isMine) "من" else storyName, color = Color.White, fontWeight = FontWeight.Bold)
                    // The date line shows only when createdAt is non-empty; persianDateTime falls
                    // back to the raw text when it cannot parse it.
                    if (current.createdAt.isNotEmpty()) Text(persianDateTime(current.createdAt, use24Hour = true), color = Color.White.copy(alpha = 0.7f))
                }
                if (isMine) {
                    // Opening the viewers list also sets touchEnabled to false, pausing the story
                    // until the dialog closes.
                    Text(
                        "👁 ${viewersCount.value}",
                        color = Color.White,
                        modifier = Modifier.padding(horizontal = 8.dp).clickable { showViewers.value = true; touchEnabled.value = false }
                    )
                    IconButton(onClick = onAddStatus, content = `ComposableSingletons$StoryViewerActivityKt`.`lambda$1290589452`)
                    IconButton(
                        onClick = { showDeleteDialog.value = true; touchEnabled.value = false },
                        content = `ComposableSingletons$StoryViewerActivityKt`.`lambda$-1886197331`
                    )
                }
                IconButton(onClick = onBack, content = `ComposableSingletons$StoryViewerActivityKt`.`lambda$-1364170817`)
            }
        }

        // The caption sits higher over someone else's story to leave room for the reply row.
        if (current.caption.isNotEmpty()) {
            Text(
                current.caption,
                color = Color.White,
                modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = if (isMine) 24.dp else 88.dp)
                    .background(Color.Black.copy(alpha = 0.4f)).padding(8.dp)
            )
        }

        if (!isMine) {
            Row(
                Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(
                    onClick = { showStickers.value = true; touchEnabled.value = false },
                    content = `ComposableSingletons$StoryViewerActivityKt`.`lambda$-595393405`
                )
                TextButton(onClick = { showGifs.value = true; touchEnabled.value = false }) { Text("GIF", color = Color.White) }
                // Typing pauses the story: touchEnabled is true only while the reply box is empty,
                // so clearing the text resumes playback.
                OutlinedTextField(
                    value = replyText.value,
                    onValueChange = { replyText.value = it; touchEnabled.value = it.isEmpty() },
                    placeholder = { Text("پاسخ...", color = Color.White.copy(alpha = 0.6f)) },
                    modifier = Modifier.weight(1f),
                    singleLine = true
                )
                // Enabled only for non-blank text. The text is trimmed, the box cleared and touch
                // restored before the send starts, so the story resumes at once.
                TextButton(
                    enabled = replyText.value.isNotBlank(),
                    onClick = {
                        val text = replyText.value.trim()
                        replyText.value = ""
                        touchEnabled.value = true
                        scope.launch {
                            // The toast appears only after replyToStatus returns.
                            replyToStatus(context, viewerMobile, storyMobile, storyName, text, current)
                            withContext(Dispatchers.Main) { android.widget.Toast.makeText(context, "پاسخ ارسال شد", android.widget.Toast.LENGTH_SHORT).show() }
                        }
                    }
                ) { Text("ارسال", color = Color.White) }
            }
        }
    }

    // Confirming, cancelling and dismissing all restore touch. Only the confirm button calls
    // onDeleteMyStatus, after the dialog flag is cleared.
    if (showDeleteDialog.value) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog.value = false; touchEnabled.value = true },
            title = `ComposableSingletons$StoryViewerActivityKt`.`lambda$15768115`,
            text = `ComposableSingletons$StoryViewerActivityKt`.`lambda$-213021836`,
            confirmButton = {
                TextButton(
                    onClick = { showDeleteDialog.value = false; touchEnabled.value = true; onDeleteMyStatus() },
                    content = `ComposableSingletons$StoryViewerActivityKt`.`lambda$302970092`
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { showDeleteDialog.value = false; touchEnabled.value = true },
                    content = `ComposableSingletons$StoryViewerActivityKt`.`lambda$-154609810`
                )
            }
        )
    }

    if (showViewers.value) {
        AlertDialog(
            onDismissRequest = { showViewers.value = false; touchEnabled.value = true },
            title = { Text("بازدیدکنندگان (${viewersCount.value})") },
            text = {
                Column {
                    // The spinner shows while isLoadingViewers is true; each viewer is listed by
                    // name, or by mobile when the name is empty.
                    if (isLoadingViewers.value) CircularProgressIndicator()
                    viewers.value.forEach { Text(it.name.ifEmpty { it.mobile }) }
                }
            },
            confirmButton = { TextButton(onClick = { showViewers.value = false; touchEnabled.value = true }) { Text("بستن") } }
        )
    }

    if (showStickers.value) {
        // The picker closes and touch comes back before the reply is sent, so the story resumes
        // without waiting for the send.
        StoryStickerPicker(
            onDismiss = { showStickers.value = false; touchEnabled.value = true },
            onSticker = { token ->
                showStickers.value = false
                touchEnabled.value = true
                scope.launch {
                    sendStickerStatusReply(context, viewerMobile, storyMobile, storyName, token, current)
                    withContext(Dispatchers.Main) { android.widget.Toast.makeText(context, "پاسخ ارسال شد", android.widget.Toast.LENGTH_SHORT).show() }
                }
            }
        )
    }

    if (showGifs.value) {
        StoryGifPicker(
            onDismiss = { showGifs.value = false; touchEnabled.value = true },
            onGif = { token ->
                showGifs.value = false
                touchEnabled.value = true
                scope.launch {
                    sendGifStatusReply(context, viewerMobile, storyMobile, storyName, token, current)
                    withContext(Dispatchers.Main) { android.widget.Toast.makeText(context, "پاسخ ارسال شد", android.widget.Toast.LENGTH_SHORT).show() }
                }
            }
        )
    }
}

/** The trending GIFs to answer a story with; a tap gives the reply token `gif://url`. */
@Composable
private fun StoryGifPicker(onDismiss: () -> Unit, onGif: (String) -> Unit) {
    // Loads with the same GifFetchCoroutine as the chat panel, once each time the dialog opens.
    val context = LocalContext.current
    val db = remember { AppDatabase.getInstance(context) }
    val gifs = remember { mutableStateOf<List<ChatGifInfo>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val errorMsg = remember { mutableStateOf("") }
    LaunchedEffect(Unit) { GifFetchCoroutine(db, errorMsg, gifs, loading)() }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("GIF") },
        text = {
            Column(Modifier.height(320.dp)) {
                if (loading.value) CircularProgressIndicator()
                if (errorMsg.value.isNotEmpty()) Text(errorMsg.value)
                LazyVerticalGrid(columns = GridCells.Fixed(3), modifier = Modifier.fillMaxSize()) {
                    // Each cell shows the preview URL, or the full URL when there is no preview,
                    // but the token always carries the full URL.
                    items(gifs.value) { g ->
                        AsyncImage(
                            model = g.previewUrl.ifEmpty { g.url },
                            contentDescription = "GIF ${g.id}",
                            modifier = Modifier.aspectRatio(1f).padding(2.dp).clickable { onGif("gif://${g.url}") }
                        )
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("بستن") } }
    )
}

/** The sticker packs to answer a story with; a tap gives the reply token `sticker://pack/file`. */
@Composable
private fun StoryStickerPicker(onDismiss: () -> Unit, onSticker: (String) -> Unit) {
    val context = LocalContext.current
    val db = remember { AppDatabase.getInstance(context) }
    val packs = remember { mutableStateOf<List<ChatStickerPack>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val errorMsg = remember { mutableStateOf("") }
    // Packs come from the same StickerPackFetchCoroutine as the chat panel, once each time the
    // dialog opens.
    LaunchedEffect(Unit) { StickerPackFetchCoroutine(context, db, packs, loading, errorMsg)() }
    val baseUrl = remember { ServerConfig.getBaseUrl(context) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("استیکر") },
        text = {
            Column(Modifier.height(320.dp)) {
                if (loading.value) CircularProgressIndicator()
                if (errorMsg.value.isNotEmpty()) Text(errorMsg.value)
                LazyVerticalGrid(columns = GridCells.Fixed(4), modifier = Modifier.fillMaxSize()) {
                    // All packs go into one grid with no headers; items is called once per pack
                    // inside the grid builder.
                    packs.value.forEach { pack ->
                        items(pack.stickers) { s ->
                            val src = s.thumbUrl.ifEmpty { s.url }
                            AsyncImage(
                                model = if (src.startsWith("http")) src else baseUrl + src,
                                contentDescription = s.emoji.ifEmpty { "استیکر ${s.filename}" },
                                modifier = Modifier.aspectRatio(1f).padding(2.dp)
                                    .clickable { onSticker("sticker://${pack.name}/${s.filename}") }
                            )
                        }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("بستن") } }
    )
}

/* ───────────── helpers of the viewer ───────────── */

private val storyHttp: OkHttpClient by lazy {
    // One client for all viewer calls, with a 10 s connect timeout and a 15 s read timeout, built
    // on first use.
    OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build()
}

/**
 * Uses the token stored in Room, else the value from getToken.
 */
private suspend fun storyToken(context: Context): String =
    AppDatabase.getInstance(context).userProfileDao().getToken() ?: getToken(context)

/** A status id as the server writes it (`ObjectId("…")`, `{"$oid":"…"}` …) reduced to its 24-hex id. */
fun normalizeStatusObjectId(raw: String): String =
    Regex("[0-9a-fA-F]{24}").find(raw)?.value ?: raw.trim()

/** Deletes my whole status (all its items) on the server; true when the server took it. */
suspend fun deleteEntireStatus(context: Context, statusId: String): Boolean = withContext(Dispatchers.IO) {
    // A non-success response gives false, and so does any exception, which is also logged.
    try {
        val token = storyToken(context)
        val body = JSONObject().put("status_id", statusId).toString()
        // use closes the response; the result is only its isSuccessful flag.
        storyHttp.newCall(
            Request.Builder().url("${ServerConfig.getBaseUrl(context)}/api/status/delete-media")
                .addHeader("Authorization", "Bearer $token").addHeader("Cookie", "auth_token=$token")
                .post(body.toRequestBody("application/json".toMediaTypeOrNull())).build()
        ).execute().use { it.isSuccessful }
    } catch (e: Exception) {
        Log.e("StoryViewer", "deleteEntireStatus: ${e.message}")
        false
    }
}

/** Tells the server that [viewerMobile] has seen the status [docId]. */
suspend fun markStatusViewed(context: Context, docId: String, viewerMobile: String) = withContext(Dispatchers.IO) {
    // The response is closed unread and its status ignored; failures are only logged, and the
    // caller gets no result either way.
    try {
        val token = storyToken(context)
        val body = JSONObject().put("status_id", docId).put("viewer_mobile", viewerMobile).toString()
        storyHttp.newCall(
            Request.Builder().url("${ServerConfig.getBaseUrl(context)}/api/status/view")
                .addHeader("Authorization", "Bearer $token").addHeader("Cookie", "auth_token=$token")
                .post(body.toRequestBody("application/json".toMediaTypeOrNull())).build()
        ).execute().close()
    } catch (e: Exception) {
        Log.e("StoryViewer", "markStatusViewed: ${e.message}")
    }
}

/** Who has seen my status [statusId], and how many. */
suspend fun fetchStatusViewers(context: Context, statusId: String): Pair<List<StoryViewer>, Int> = withContext(Dispatchers.IO) {
    try {
        val token = storyToken(context)
        storyHttp.newCall(
            Request.Builder().url("${ServerConfig.getBaseUrl(context)}/api/status/viewers?status_id=$statusId")
                .addHeader("Authorization", "Bearer $token").addHeader("Cookie", "auth_token=$token").build()
        ).execute().use { resp ->
            if (!resp.isSuccessful) return@withContext emptyList<StoryViewer>() to 0
            // A missing body parses as "{}", giving an empty list and a count of 0.
            val json = JSONObject(resp.body?.string() ?: "{}")
            val arr = json.optJSONArray("viewers")
            // arr!! is reached only when arr is non-null, because a null array makes the range
            // empty.
            val list = (0 until (arr?.length() ?: 0)).map { i ->
                val o = arr!!.getJSONObject(i)
                StoryViewer(o.optString("mobile"), o.optString("name"), o.optString("avatar"))
            }
            // The server's count wins when present; otherwise the list size is used, so three
            // entries and no count give 3.
            list to json.optInt("count", list.size)
        }
    } catch (e: Exception) {
        Log.e("StoryViewer", "fetchStatusViewers: ${e.message}")
        // Errors give an empty list and a count of 0, the same as an unsuccessful response.
        emptyList<StoryViewer>() to 0
    }
}

/**
 * A reply to a story (text, `sticker://pack/file` or `gif://url`) goes to the story's owner as a
 * chat message quoting the story; the socket service sends it like any saved message.
 */
suspend fun sendStoryReply(
    context: Context,
    viewerMobile: String,
    ownerMobile: String,
    ownerName: String,
    text: String,
    mediaUrl: String,
    mediaType: String,
    caption: String,
    coverUrl: String
) = withContext(Dispatchers.IO) {
    val db = AppDatabase.getInstance(context)
    // A missing or failing profile leaves the sender name empty rather than failing the reply.
    val myName = runCatching { db.userProfileDao().getUserProfile().name }.getOrNull() ?: ""
    // A video is quoted by its cover, falling back to the media URL when there is no cover; an
    // image is quoted by its media URL. The quote is stored in replyToMessageId.
    val quoted = if (mediaType == "video") coverUrl.ifEmpty { mediaUrl } else mediaUrl
    // Nothing is sent from here. The row is written with MESSAGE_STATUS_SAVED, empty ad fields and
    // the chat id from resolveChatId.
    db.chatMessageDao().insertMessage(
        ChatMessageEntity(
            adId = "", adTitle = "", adDescription = "", adCoverPath = "",
            senderName = myName, senderMobile = viewerMobile, conversationMobile = ownerMobile,
            chatId = resolveChatId(viewerMobile, ownerMobile),
            message = text, isFromMe = true, messageStatus = ChatMessageEntity.MESSAGE_STATUS_SAVED,
            replyToSenderName = ownerName,
            replyToText = "استوری" + if (caption.isNotEmpty()) ": $caption" else "",
            imagePath = null,
            replyToMessageId = quoted
        )
    )
}

/**
 * The media of [status] in the viewer's cache (chunked download when missing); its local path, or
 * "" when it could not be had. With [markInDb] the Room row of the item is marked downloaded.
 */
suspend fun downloadOne(
    baseUrl: String,
    context: Context,
    ownerMobile: String,
    status: StatusItem,
    markInDb: Boolean,
    onProgress: (Int) -> Unit
): String = withContext(Dispatchers.IO) {
    // Removing baseUrl makes the media URL relative; a URL on another host stays whole.
    val rel = status.mediaUrl.removePrefix(baseUrl)
    // The extension comes from the part before any query, falling back by media type when there is
    // no dot. "/m/a.png?x=1" gives ".png", and "/m/a" for a video gives ".mp4".
    val ext = "." + rel.substringBefore('?').substringAfterLast('.', if (status.mediaType == "video") "mp4" else "jpg")
    val target = StoryFileStore.targetCacheFile(context, ownerMobile, status.id, ext)
    // A non-empty file already in the cache counts as done without any request; otherwise the
    // chunked download runs and reports percentages to onProgress.
    val ok = (target.exists() && target.length() > 0) ||
        NetworkService.downloadStatusFileChunked(rel, target, storyToken(context), { _, _, pct -> onProgress(pct) })
    // A failed download returns "", which the viewer treats as no file.
    if (!ok) return@withContext ""
    if (markInDb) {
        // A failing Room update is only logged, and the file path is still returned.
        try {
            AppDatabase.getInstance(context).storyDao().markDownloaded(status.id, StoryEntity.DL_DOWNLOADED, target.absolutePath)
        } catch (e: Exception) {
            Log.w("StoryViewer", "markDownloaded: ${e.message}")
        }
    }
    target.absolutePath
}

/** An ISO time as the server writes it (`created_at`) in local date and time; the text itself when it can't be read. */
fun persianDateTime(iso: String, use24Hour: Boolean): String = try {
    // Accepts an ISO-8601 instant, or failing that, epoch milliseconds written as a number.
    val millis = try { java.time.Instant.parse(iso).toEpochMilli() } catch (_: Exception) { iso.toLong() }
    // Formats in the device's default locale and time zone, as 24-hour time or as 12-hour time
    // with AM/PM.
    java.text.SimpleDateFormat(if (use24Hour) "yyyy/MM/dd HH:mm" else "yyyy/MM/dd hh:mm a", java.util.Locale.getDefault())
        .format(java.util.Date(millis))
} catch (_: Exception) {
    // Text that parses neither way is returned as given.
    iso
}
