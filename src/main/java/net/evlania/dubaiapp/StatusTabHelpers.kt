package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.StoryEntity
import net.evlania.dubaiapp.network.NetworkService
import net.evlania.dubaiapp.network.uploadStatusFileChunkedBlock
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/* The stories tab's helpers: the feed, the ring list's order and badge, my story's items in Room
 * and on disk, and their chunked upload. */

private val feedHttp: OkHttpClient by lazy {
    OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build()
}

/** A new id for a story of mine. */
fun generateStatusId(): String = UUID.randomUUID().toString()

/** The status feed (`/api/status/feed`) as the tab shows it; null when it could not be had. */
suspend fun fetchStatuses(context: Context, myMobile: String): List<StatusUser>? = withContext(Dispatchers.IO) {
    try {
        val token = AppDatabase.getInstance(context).userProfileDao().getToken() ?: getToken(context)
        feedHttp.newCall(
            Request.Builder().url("${ServerConfig.getBaseUrl(context)}/api/status/feed")
                .addHeader("Authorization", "Bearer $token").addHeader("Cookie", "auth_token=$token").build()
        ).execute().use { resp ->
            if (!resp.isSuccessful) return@withContext null
            val users = JSONObject(resp.body?.string() ?: return@withContext null).optJSONArray("users") ?: return@withContext emptyList()
            (0 until users.length()).map { i ->
                val u = users.getJSONObject(i)
                val arr = u.optJSONArray("statuses")
                StatusUser(
                    mobile = u.optString("mobile"),
                    name = u.optString("name"),
                    avatar = u.optString("avatar"),
                    isMine = u.optBoolean("is_mine", u.optString("mobile") == myMobile),
                    statuses = (0 until (arr?.length() ?: 0)).map { j ->
                        val s = arr!!.getJSONObject(j)
                        StatusItem(
                            id = s.optString("id"), mediaUrl = s.optString("media_url"), mediaType = s.optString("media_type"),
                            caption = s.optString("caption"), createdAt = s.optString("created_at"), viewed = s.optBoolean("viewed"),
                            docId = normalizeStatusObjectId(s.optString("doc_id")), coverUrl = s.optString("cover_url")
                        )
                    },
                    updatedAt = u.optLong("updated_at"),
                    storyId = u.optString("story_id"),
                    revision = u.optString("revision")
                )
            }
        }
    } catch (e: Exception) {
        Log.e("StatusTab", "fetchStatuses: ${e.message}")
        null
    }
}

/** Mine first, then those with unseen stories, each group newest first. */
internal fun sortedForDisplay(list: List<StatusUser>): List<StatusUser> =
    list.sortedWith(compareByDescending<StatusUser> { it.isMine }
        .thenByDescending { u -> u.statuses.any { !it.viewed } }
        .thenByDescending { it.updatedAt })

/** The badge: how many other users have a story I have not seen. */
internal fun updateBadge(onUnseenCountChange: (Int) -> Unit, users: List<StatusUser>) {
    onUnseenCountChange(users.count { u -> !u.isMine && u.statuses.any { !it.viewed } })
}

/** Shows the cached list at once (while valid) and refreshes it from the server. */
internal fun loadStatuses(
    scope: CoroutineScope,
    context: Context,
    db: AppDatabase,
    myMobile: MutableState<String>,
    statusUsers: MutableState<List<StatusUser>>,
    onUnseenCountChange: (Int) -> Unit,
    isLoading: MutableState<Boolean>
) {
    scope.launch {
        isLoading.value = true
        if (StatusCache.isValid()) {
            statusUsers.value = sortedForDisplay(StatusCache.data)
            updateBadge(onUnseenCountChange, statusUsers.value)
        }
        refreshStatuses(context, myMobile, statusUsers, onUnseenCountChange)
        isLoading.value = false
    }
}

/** A ring's tap: opens the user's stories in the viewer. */
internal fun onStatusClick(
    user: StatusUser,
    scope: CoroutineScope,
    context: Context,
    storyViewerLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    database: AppDatabase,
    myMobileDelegate: MutableState<String>
) = StoryTapHandler(user, scope, context, storyViewerLauncher, database, myMobileDelegate)()

/** A picked or captured file joins the story being made (once). */
internal suspend fun persistAndAddPickedUri(
    myMobile: MutableState<String>,
    storyCreatorUris: SnapshotStateList<Uri>,
    selectedUris: MutableState<List<Uri>>,
    uri: Uri
) = withContext(Dispatchers.Main) {
    Log.d("StatusTab", "picked for ${myMobile.value}: $uri")
    if (uri !in storyCreatorUris) storyCreatorUris.add(uri)
    if (uri !in selectedUris.value) selectedUris.value = selectedUris.value + uri
}

/** Before sending: my stored items that are no longer in the story are dropped. */
internal suspend fun sendPhase2(urisToSend: List<Uri>, db: AppDatabase, myMobile: MutableState<String>) =
    SentStoryCleaner(urisToSend, db, myMobile)()

/** Uploads every item of my story again (see syncAndUploadStatuses). */
internal suspend fun sendPhase3(
    db: AppDatabase, allDeleted: Ref.BooleanRef, context: Context, uploadId: Long, caption: String,
    anySuccess: Ref.BooleanRef, anyFail: Ref.BooleanRef, myMobile: MutableState<String>, myName: MutableState<String>
) = syncAndUploadStatuses(db, allDeleted, context, uploadId, caption, anySuccess, anyFail, myMobile, myName)

/** New picks (not yet my stored files) are copied into the story's folder and stored as pending items. */
internal suspend fun persistUrisToDbBeforeSend(
    myMobile: MutableState<String>,
    db: AppDatabase,
    context: Context,
    currentStoryId: MutableState<String>,
    urisToSend: List<Uri>
) = withContext(Dispatchers.IO) {
    val stored = db.storyDao().getActiveItems(myMobile.value).map { it.localPath }.toSet()
    val storyId = currentStoryId.value.ifEmpty { generateStatusId() }
    urisToSend.forEachIndexed { i, uri ->
        if (uri.scheme == "file" && uri.path in stored) return@forEachIndexed
        val mime = context.contentResolver.getType(uri) ?: MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString())) ?: "image/jpeg"
        val type = if (mime.startsWith("video")) "video" else "image"
        val itemId = generateStatusId()
        val file = StoryFileStore.saveFromUri(context, uri, storyId, itemId, if (type == "video") ".mp4" else ".jpg") ?: return@forEachIndexed
        db.storyDao().insert(
            StoryEntity(itemId = itemId, storyId = storyId, mobile = myMobile.value, localPath = file.absolutePath,
                mediaType = type, orderIndex = i, sizeBytes = file.length(), isMine = true)
        )
    }
}

/** Deletes my whole status on the server before the new one goes up; true when nothing is left there. */
internal suspend fun deleteMyStatuses(context: Context): Boolean {
    val me = AppDatabase.getInstance(context).userProfileDao().getMobileNumber() ?: return false
    val users = fetchStatuses(context, me) ?: return false
    val mine = users.firstOrNull { it.isMine } ?: return true
    val docId = mine.statuses.firstOrNull()?.docId?.ifEmpty { null } ?: return true
    return deleteEntireStatus(context, docId)
}

/** One stored item of my story up to the server (chunked); true when the server has it. */
internal suspend fun uploadOneStoryItem(
    context: Context,
    item: StoryEntity,
    mname: String,
    uploadId: Long,
    videoCoverUrl: String
): Boolean {
    val result = uploadStatusFile(context, Uri.fromFile(File(item.localPath)), item.mobile, mname, item.caption,
        uploadId, item.mediaType, true) ?: return false
    AppDatabase.getInstance(context).storyDao()
        .markSynced(item.itemId, StoryEntity.SYNC_SYNCED, result.first, null, result.second)
    if (videoCoverUrl.isNotEmpty()) AppDatabase.getInstance(context).storyDao().getById(item.itemId)?.let {
        AppDatabase.getInstance(context).storyDao().update(it.copy(coverUrl = videoCoverUrl))
    }
    return true
}

/**
 * A file of my story through the chunked status upload (init_status_upload, upload_status_chunk);
 * (media_url, sha256) when done. A video's cover goes up under a `cover_` name; [showProgress]
 * feeds StatusUploadProgress.
 */
internal suspend fun uploadStatusFile(
    context: Context,
    uri: Uri,
    mobile: String,
    name: String,
    caption: String,
    uploadId: Long,
    mediaType: String,
    showProgress: Boolean,
    isVideoCover: Boolean = false
): Pair<String, String>? = withContext(Dispatchers.IO) {
    val token = AppDatabase.getInstance(context).userProfileDao().getToken() ?: getToken(context)
    val ext = if (mediaType == "video") "mp4" else "jpg"
    val fileName = (if (isVideoCover) "cover_" else "") + "${mobile}_${uploadId}_${System.nanoTime()}.$ext"
    Log.d("StatusSend", "upload $fileName caption='$caption'")
    val result = NetworkService.uploadStatusFileChunkedBlock(
        context, uri, 0, mobile, fileName, name, mediaType, token,
        { _, _, pct -> if (showProgress) StatusUploadProgress.set(uploadId, pct) },
        { StatusUploadProgress.isCancelled(uploadId) }, 3
    ) ?: return@withContext null
    result.first.let { resp -> if (resp.startsWith("/")) resp else runCatching { JSONObject(resp).optString("media_url") }.getOrDefault(resp) } to result.second
}

/** A frame of the video as a temporary JPEG (its cover); null when none can be had. */
internal fun extractVideoCoverToTemp(context: Context, videoUri: Uri): Uri? = try {
    val r = MediaMetadataRetriever()
    val frame = try {
        r.setDataSource(context, videoUri)
        r.getFrameAtTime(0)
    } finally {
        r.release()
    }
    frame?.let { bmp ->
        val f = File(context.cacheDir, "story_cover_${System.nanoTime()}.jpg")
        f.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        Uri.fromFile(f)
    }
} catch (e: Exception) {
    null
}

/** My story rebuilt from the server (after a reinstall): its files downloaded and stored as synced items. */
internal suspend fun syncMyOwnStoriesFromServer(context: Context, db: AppDatabase, mobile: String) = withContext(Dispatchers.IO) {
    val mine = fetchStatuses(context, mobile)?.firstOrNull { it.isMine } ?: return@withContext
    val token = db.userProfileDao().getToken() ?: getToken(context)
    val storyId = mine.storyId.ifEmpty { generateStatusId() }
    mine.statuses.forEachIndexed { i, s ->
        val target = StoryFileStore.targetCacheFile(context, mobile, s.id, if (s.mediaType == "video") ".mp4" else ".jpg")
        if (!NetworkService.downloadStatusFileChunked(s.mediaUrl, target, token)) return@forEachIndexed
        db.storyDao().insert(
            StoryEntity(itemId = s.id, storyId = storyId, mobile = mobile, localPath = target.absolutePath, mediaType = s.mediaType,
                caption = s.caption, syncStatus = StoryEntity.SYNC_SYNCED, downloadStatus = StoryEntity.DL_DOWNLOADED,
                serverMediaUrl = s.mediaUrl, serverItemId = s.id, coverUrl = s.coverUrl, orderIndex = i, isMine = true)
        )
    }
}
