/*
 * Connects VideoPlayerActivity to its loading helpers and turns the server's catalogue response
 * into cached rows and a displayed list. The small functions fix the progress fraction and message
 * for each load stage, or forward to a helper. refreshCallback receives the HTTP answer on an
 * OkHttp thread and does the parsing and Room work on the IO dispatcher. It switches to the main
 * dispatcher for every progress, error and success callback. The category derived from the content
 * type decides which cached rows are replaced and whether a series is collapsed to one card.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

// Joins for the names VideoPlayerActivity calls, onto the helpers written for it beside it.

val VideoPlayerActivity.baseUrl: String get() = getBaseUrl()

internal suspend fun startupCheck(context: Context, isAdmin: MutableState<Boolean>) = loadAdminState(context, isAdmin)

internal fun startInitialLoad(
    contentType: String,
    activity: VideoPlayerActivity,
    progress: MutableState<Float>,
    isLoading: MutableState<Boolean>,
    hasVideos: MutableState<Boolean>,
    scope: CoroutineScope,
    errorMessage: MutableState<String?>,
    snackbarHostState: SnackbarHostState
) = loadVideosEffect(contentType, activity, progress, isLoading, hasVideos, scope, errorMessage, snackbarHostState)

/**
 * Progress runs on a 0..1 scale: a first load and a refresh both start at 0.1, and reading the
 * cache or falling back to the server both report 0.3.
 */
internal fun showLoadStart(onProgress: (Float, String) -> Unit) = onProgress(0.1f, "در حال بارگذاری...")
internal fun showCacheProgress(onProgress: (Float, String) -> Unit) = onProgress(0.3f, "خواندن از حافظه...")
internal fun showEmptyCache(onProgress: (Float, String) -> Unit) = onProgress(0.3f, "دریافت اطلاعات از سرور...")
internal fun showRefreshStart(onProgress: (Float, String) -> Unit) = onProgress(0.1f, "در حال بروزرسانی...")
internal suspend fun showCachedList(onProgress: (Float, String) -> Unit, videoList: List<MP4Info>, activity: VideoPlayerActivity, onSuccess: () -> Unit) =
    showMappedVideos(onProgress, videoList, activity, onSuccess)
internal suspend fun showCacheDone(activity: VideoPlayerActivity, onProgress: (Float, String) -> Unit) = refreshVideosInBackground(activity, onProgress)
internal fun reportLoadProgress(onProgress: (Float, String) -> Unit, progress: Float, message: String) = onProgress(progress, message)
internal suspend fun reportLoadSuccess(onSuccess: () -> Unit) = notifyLoadVideosSuccess(onSuccess)
internal suspend fun reportLoadFailure(onError: (String) -> Unit, error: String) = notifyLoadVideosError(onError, error)
internal suspend fun reportLoadError(onError: (String) -> Unit, e: Exception) = notifyLoadVideosException(onError, e)
internal fun reportRefreshError(activity: VideoPlayerActivity, onError: (String) -> Unit, e: Exception) = activity.refreshVideosOnResponseError(onError, e)

internal suspend fun showRefreshDoneSnackbar(snackbarHostState: SnackbarHostState) = showUpdateSuccessSnackbar(snackbarHostState)
/**
 * Shows a fixed message with no detail of the failure.
 */
internal suspend fun showErrorSnackbar(snackbarHostState: SnackbarHostState) { snackbarHostState.showSnackbar("خطا در بروزرسانی") }
internal suspend fun showLoadErrorSnackbar(snackbarHostState: SnackbarHostState, error: String) = showUpdateErrorSnackbar(snackbarHostState, error)

@Composable internal fun VideoPlayerActivity.backIcon() = ComposableSingletonsVideoPlayerActivity.backIcon()
@Composable internal fun VideoPlayerActivity.refreshIcon() = ComposableSingletonsVideoPlayerActivity.refreshIcon()
@Composable internal fun VideoPlayerActivity.retryText() = Row { ComposableSingletonsVideoPlayerActivity.retryButtonText(this) }
@Composable internal fun VideoPlayerActivity.deleteMenuText() = ComposableSingletonsVideoPlayerActivity.deleteFileText()
@Composable internal fun VideoPlayerActivity.deleteDialogTitle() = ComposableSingletonsVideoPlayerActivity.deleteFileLabel()
@Composable internal fun VideoPlayerActivity.deleteConfirmText() = Row { ComposableSingletonsVideoPlayerActivity.deleteButtonText(this) }
@Composable internal fun VideoPlayerActivity.cancelText() = Row { ComposableSingletonsVideoPlayerActivity.cancelButtonText(this) }

/**
 * The server's answer to the catalogue request: stored in Room under the content type's category
 * (replacing that category), then shown.
 */
internal fun refreshCallback(
    activity: VideoPlayerActivity,
    contentType: String,
    onProgress: (Float, String) -> Unit,
    onError: (String) -> Unit,
    onSuccess: (Boolean) -> Unit
): Callback = object : Callback {
    // Transport failures arrive on an OkHttp thread, so the error handler is moved onto the main
    // dispatcher.
    override fun onFailure(call: Call, e: IOException) {
        CoroutineScope(Dispatchers.Main).launch { activity.refreshVideosOnFailure(onError, e) }
    }

    override fun onResponse(call: Call, response: Response) {
        // The response is handled in a new coroutine on IO, which keeps Room and JSON work off the
        // UI thread; every failure below, including a Gson parse error, ends in the catch at the
        // bottom.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                withContext(Dispatchers.Main) { refreshVideosOnResponseProgressStart(onProgress) }
                // The body is read once and the response is then closed; the later isSuccessful
                // check uses the status code already received.
                val body = response.use { it.body?.string() }
                // A missing or empty body stops here with the empty-response error, before any
                // parsing.
                if (body.isNullOrEmpty()) {
                    withContext(Dispatchers.Main) { activity.refreshVideosOnResponseEmpty(onError) }
                    return@launch
                }
                val videoResponse = activity.gson.fromJson(body, VideoResponse::class.java)
                // A non-2xx status, or JSON without a videos array, is rejected and the cache is
                // left untouched.
                if (!response.isSuccessful || videoResponse?.videos == null) {
                    withContext(Dispatchers.Main) { activity.refreshVideosOnResponseInvalid(onError) }
                    return@launch
                }
                withContext(Dispatchers.Main) { refreshVideosOnResponseCount(onProgress, videoResponse) }
                withContext(Dispatchers.Main) { refreshVideosOnResponseSelect(onProgress) }
                // Each known content type maps to the category stored with its rows, so "TV"
                // becomes "TV Series"; an unknown type gives an empty category, which below stands
                // for the whole table.
                val category = when (contentType) {
                    "انیمیشن" -> "Animation"
                    "فیلم" -> "Movies"
                    "TV" -> "TV Series"
                    "سریال_ایرانی" -> "Iranianseries"
                    "Americanmovie" -> "Americanmovie"
                    "Iranianmovie" -> "Iranianmovie"
                    else -> ""
                }
                // Every row of this batch gets the same systemTimestamp.
                val now = System.currentTimeMillis()
                val entities = videoResponse.videos.map { v ->
                    VideoCacheEntity(
                        mongoId = v.id, title = v.title, filePath = v.filePath, coverPath = v.coverPath,
                        fileSize = v.fileSize, duration = v.duration, addedDate = v.addedDate,
                        bitrate = v.bitrate, format = v.format, filename = v.filename,
                        serverDate = v.addedDate, systemTimestamp = now, category = category
                    )
                }
                withContext(Dispatchers.Main) { refreshVideosOnResponseIndex(onProgress) }
                val dao = AppDatabase.getInstance(activity).videoCacheDao()
                // The ids cached before the write are compared as sets, so order and duplicates
                // don't count: stored {a, b} against received {b, a} gives no new data, while
                // received {a, b, c} does.
                val before = if (category.isNotEmpty()) dao.getVideosByCategory(category) else dao.getAllVideos()
                val hasNewData = before.map { it.mongoId }.toSet() != entities.map { it.mongoId }.toSet()
                // The old rows are removed before the new ones are inserted, so ids the server
                // dropped disappear from the cache.
                if (category.isNotEmpty()) dao.deleteByCategory(category) else dao.clearAll()
                dao.insertAll(entities)
                withContext(Dispatchers.Main) { refreshVideosOnResponseUpdate(onProgress) }
                // The series name and episode number of each entry are taken from its file name.
                val mapped = entities.map { e ->
                    MP4Info(
                        id = e.mongoId, title = e.title, filePath = e.filePath, coverPath = e.coverPath,
                        fileSize = e.fileSize, duration = e.duration, addedDate = e.serverDate,
                        bitrate = e.bitrate, format = e.format, filename = e.filename,
                        seriesName = activity.getSeriesNameFromFilename(e.filename),
                        episodeNumber = activity.getEpisodeNumberFromFilename(e.filename)
                    )
                }
                // As loadVideos shows the cache: one card per series for the series categories.
                val dateOf: (MP4Info) -> Long = {
                    try { java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", java.util.Locale.ENGLISH).parse(it.addedDate)?.time ?: 0L } catch (_: Exception) { 0L }
                }
                // For the two series categories only the newest episode of each series is kept; a
                // date that fails to parse counts as 0, so any parsable date wins over it.
                val shown = if (category == "Iranianseries" || category == "TV Series") {
                    mapped.groupBy { it.seriesName }.map { (_, eps) -> eps.maxBy(dateOf) }
                } else mapped
                withContext(Dispatchers.Main) {
                    // Items are sorted newest first by the same parsed date, and the success
                    // callback is told whether the id set changed.
                    showMappedVideos(onProgress, shown.sortedByDescending(dateOf), activity) { onSuccess(hasNewData) }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { activity.refreshVideosOnResponseError(onError, e) }
            }
        }
    }
}
