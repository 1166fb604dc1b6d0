/*
 * Turns a server video listing into the activity's displayed list and a refreshed local cache. The
 * JSON body is parsed, and videos that differ only by quality ending are collapsed to one best
 * version. Each is mapped to a cache entity under a category derived from contentType and compared
 * with the stored rows to decide whether anything changed. The stored rows are then replaced,
 * either that category's rows or the whole table. The cached entities become MP4Info items, series
 * content is cut to one episode per series, and the result is sorted newest first. Callbacks and
 * the activity's list and adapter are touched only inside Main-dispatcher blocks, while parsing
 * and database work stay on the caller's context.
 */
package net.evlania.dubaiapp

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import okhttp3.Response
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Progress is reported from 0.2 up to 1.0, and each return path ends with onError or onSuccess;
 * the Boolean passed to onSuccess says whether the cache content changed.
 */
internal suspend fun VideoPlayerActivity.processVideoResponse(
    response: Response,
    contentType: String,
    onProgress: (Float, String) -> Unit,
    onError: (String) -> Unit,
    onSuccess: (allContentChanged: Boolean) -> Unit
) {
    try {
        withContext(Dispatchers.Main) { onProgress(0.2f, "Reading server response...") }

        // string() reads the whole body into memory, and an OkHttp body can be consumed only once.
        val responseBody = response.body?.string()
        if (responseBody == null) {
            withContext(Dispatchers.Main) { onError("Response body is empty") }
            return
        }

        // A null parse result and a missing videos field both end in the error below; malformed
        // JSON throws and is reported by the outer catch.
        val videoResponse = gson.fromJson(responseBody, VideoResponse::class.java)
        val allVideos = videoResponse?.videos
        if (allVideos == null) {
            withContext(Dispatchers.Main) { onError("No videos found in server response") }
            return
        }

        // The grouping key strips the quality-specific endings before the plain suffix and ".mp4",
        // so "Name 1080p_…mp4" and "Name 720p_…mp4" both reduce to "Name" and land in one group.
        withContext(Dispatchers.Main) { onProgress(0.3f, "Filtering duplicate versions...") }

        // Filter duplicates - prefer 1080p, then 720p, then 480p
        val groupedByBase = allVideos.groupBy { video ->
            video.filename
                .replace(" 1080p_RozMusic.mp4", "")
                .replace(" 720p_RozMusic.mp4", "")
                .replace(" 480p_RozMusic.mp4", "")
                .replace("_RozMusic.mp4", "")
                .replace(".mp4", "")
        }

        withContext(Dispatchers.Main) { onProgress(0.35f, "Selecting best quality...") }

        // Per group, the first 1080p match wins, then 720p, then 480p. Groups with none fall back
        // to the first entry, which always exists because groupBy never makes empty groups.
        val filteredVideos = groupedByBase.map { (_, versions) ->
            versions.firstOrNull { it.filename.contains(" 1080p") }
                ?: versions.firstOrNull { it.filename.contains(" 720p") }
                ?: versions.firstOrNull { it.filename.contains(" 480p") }
                ?: versions.first()
        }.sortedByDescending { video ->
            try {
                // A null or unparseable addedDate yields 0, so such videos sort last instead of
                // aborting the sort.
                SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH).parse(video.addedDate)?.time ?: 0L
            } catch (_: Exception) {
                0L
            }
        }

        withContext(Dispatchers.Main) { onProgress(0.4f, "Processing videos...") }

        // Any unlisted contentType maps to an empty category, which later switches to whole-table
        // comparison and clearing.
        val targetCategory = when (contentType) {
            "TV" -> "TV Series"
            "\u0641\u06cc\u0644\u0645" -> "Movies"
            "\u0627\u0646\u06cc\u0645\u06cc\u0634\u0646" -> "Animation"
            "\u0633\u0631\u06cc\u0627\u0644_\u0627\u06cc\u0631\u0627\u0646\u06cc" -> "Iranianseries"
            "Iranianmovie" -> "Iranianmovie"
            "Americanmovie" -> "Americanmovie"
            else -> ""
        }
        val videoEntities = filteredVideos.map { video ->
            VideoCacheEntity(
                mongoId = video.id,
                title = video.title,
                filePath = video.filePath,
                coverPath = if (video.coverPath.isNullOrEmpty()) {
                    // Worked example: "dir/Show Video.mp4" becomes "dir/Show.jpg". The "
                    // Video.mp4" replacement must run first, or ".mp4" alone would leave "Show
                    // Video.jpg".
                    video.filePath
                        .replace(" Video.mp4", ".jpg")
                        .replace(".mp4", ".jpg")
                        .replace(".mkv", ".jpg")
                } else video.coverPath,
                fileSize = video.fileSize,
                duration = video.duration,
                serverDate = video.addedDate,
                bitrate = video.bitrate,
                format = video.format,
                filename = video.filename,
                addedDate = video.addedDate,
                cachedAt = System.currentTimeMillis(),
                contentType = targetCategory
            )
        }

        withContext(Dispatchers.Main) { onProgress(0.6f, "Caching metadata...") }

        // --- SAVE TO DB AND DETECT CHANGES ---
        val database = AppDatabase.getInstance(this@VideoPlayerActivity)
        // This stays false only when the stored rows have the same count and the same latest
        // serverDate string as the new list.
        var hasNewContent = false

        // This is reached only when the server list itself was empty. The cache is left untouched,
        // and success is reported only if the activity already shows videos.
        if (videoEntities.isEmpty()) {
            withContext(Dispatchers.Main) {
                if (videoList.isEmpty()) onError("No videos found") else onSuccess(false)
            }
            return
        }

        if (targetCategory.isNotEmpty()) {
            val existingVideos = database.videoCacheDao().getVideosByCategory(targetCategory)

            // Compare count — if different, new content was added
            if (existingVideos.size != videoEntities.size) {
                // For example, 12 stored rows against 13 fetched marks a change without looking at
                // dates.
                hasNewContent = true
            }
            // Compare latest serverDate — if different, content was updated
            else if (existingVideos.isNotEmpty() && videoEntities.isNotEmpty()) {
                fun parseServerDate(dateStr: String?): Long {
                    return try {
                        SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH).parse(dateStr)?.time ?: 0L
                    } catch (_: Exception) { 0L }
                }
                // The latest entry is chosen by parsed time but compared as its raw string. If no
                // date parses, maxByOrNull keeps the first element.
                val existingLatest = existingVideos.maxByOrNull { parseServerDate(it.serverDate) }?.serverDate ?: ""
                val newLatest = videoEntities.maxByOrNull { parseServerDate(it.serverDate) }?.serverDate ?: ""
                if (existingLatest != newLatest) {
                    hasNewContent = true
                }
            }
            // The old rows are deleted only after the comparison above has read them.
            database.videoCacheDao().deleteByCategory(targetCategory)
        } else {
            // Same logic when no category is selected.
            val existingVideos = database.videoCacheDao().getAllVideos()
            // Compare count — if different, new content was added
            if (existingVideos.size != videoEntities.size) {
                hasNewContent = true
            }
            else if (existingVideos.isNotEmpty() && videoEntities.isNotEmpty()) {
                // Latest video in DB vs latest in new list
                fun parseDate(dateStr: String?): Long {
                    return try {
                        SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH).parse(dateStr)?.time ?: 0L
                    } catch (_: Exception) { 0L }
                }
                // Despite its name, this holds the greatest parsed date over every stored row,
                // mirroring the category branch.
                val oldestDbDate = existingVideos.maxByOrNull { parseDate(it.serverDate) }?.serverDate ?: ""
                val newestServerDate = videoEntities.maxByOrNull { parseDate(it.serverDate) }?.serverDate ?: ""
                if (oldestDbDate != newestServerDate) hasNewContent = true
            }
            // With no category, the whole table is cleared, which also drops rows cached under
            // other categories.
            database.videoCacheDao().clearAll()
        }
        database.videoCacheDao().insertAll(videoEntities)

        // Map cached MP4Info list
        val mp4InfoList = videoEntities.map { entity ->
            val epNum = getEpisodeNumberFromFilename(entity.filename)
            // The series name and episode number come from activity helpers. The series name
            // drives the grouping below.
            val series = getSeriesNameFromFilename(entity.filename)
            MP4Info(
                id = entity.mongoId,
                title = entity.title,
                filePath = entity.filePath,
                coverPath = entity.coverPath,
                fileSize = entity.fileSize,
                duration = entity.duration,
                addedDate = entity.serverDate,
                bitrate = entity.bitrate,
                format = entity.format,
                filename = entity.filename,
                seriesName = series,
                episodeNumber = epNum
            )
        }

        // For series, keep only one episode per series
        val seriesFiltered: List<MP4Info> = if (contentType == "\u0633\u0631\u06cc\u0627\u0644_\u0627\u06cc\u0631\u0627\u0646\u06cc" || contentType == "\u0633\u0631\u06cc\u0627\u0644") {
            // Items with an empty seriesName are left out of this grouped view.
            val seriesGroups = mp4InfoList
                .filter { it.seriesName.isNotEmpty() }
                .groupBy { it.seriesName }
            // Sorting each group newest first and taking the head keeps the most recently added
            // episode. mapNotNull drops nothing here because groups are never empty.
            val bestEpisodes = seriesGroups.mapNotNull { (_, episodes) ->
                // Take the first episode after sorting
                episodes.sortedByDescending { ep ->
                    try {
                        SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH).parse(ep.addedDate)?.time ?: 0L
                    } catch (_: Exception) { 0L }
                }
                    .let { eps -> eps.firstOrNull() }
            }
            // If no item has a series name, the full list is shown instead of an empty one.
            bestEpisodes.takeIf { it.isNotEmpty() } ?: mp4InfoList
        } else {
            mp4InfoList
        }

        // Sort by date newest first
        val finalVideos = seriesFiltered.sortedByDescending { video ->
            try {
                // The list is re-sorted because grouping by series discards the earlier date
                // order.
                SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH).parse(video.addedDate)?.time ?: 0L
            } catch (_: Exception) { 0L }
        }

        // The progress calls, stage markers, list swap and callback run in this fixed order on the
        // main thread.
        withContext(Dispatchers.Main) {
            onProgress(0.8f, "Processing cover images...")
            beginProgressStage(0.92f)
            onProgress(0.9f, "Finishing up...")
            // videoList is replaced in place, and the adapter receives that same list object.
            videoList.clear()
            videoList.addAll(finalVideos)
            videoAdapter.updateList(videoList)
            updateCategoryHighlight()
            beginProgressStage(1.0f)
            onProgress(1.0f, "Ready!")
            onSuccess(hasNewContent)
        }
    } catch (e: Exception) {
        // Gson syntax errors, database failures and any other exception all end here, and the
        // exception message is forwarded to onError.
        Log.e("VideoPlayerActivity", "Error processing server response", e)
        withContext(Dispatchers.Main) { onError("Error processing videos: ${e.message}") }
    }
}
