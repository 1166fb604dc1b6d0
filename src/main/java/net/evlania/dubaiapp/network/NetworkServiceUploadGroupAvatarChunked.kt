/*
 * Uploads a group avatar from a content Uri in chunks and returns the file name the server
 * reports, or null on any failure or cancellation. It reads the display name and byte length,
 * rejects unknown sizes and files above 5 MB, hashes the whole file, then runs an init handshake
 * before sending anything. A status query fills a set of chunk indices the server already holds,
 * and the loop skips those, so earlier chunks are not uploaded again. Progress is reported once
 * after resume and after each successful chunk.
 */
package net.evlania.dubaiapp.network

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// ============================================================================
// 🖼️ آپلود آواتار گروه به صورت تکه‌ای (Chunked)
//
// فایل chunk-chunk فرستاده می‌شه و هر chunk با retry آپلود می‌شه؛
// chunk هایی که سرور قبلاً گرفته رد می‌شن.
//
// اگه chunkSize ≤ 0 باشه، اندازه chunk از pickAdaptiveChunkSize می‌آد.
// ============================================================================

internal suspend fun NetworkService.uploadGroupAvatarChunked(
    token: String,
    groupId: String,
    context: Context,
    fileUri: Uri,
    chunkSize: Int,
    onProgress: (uploaded: Int, total: Int, percent: Int) -> Unit,
    isCancelled: () -> Boolean,
    maxRetries: Int
): String? = withContext(Dispatchers.IO) {
    if (token.isEmpty()) { logError("uploadGroupAvatarChunked: توکن خالیه"); return@withContext null }
    if (groupId.isEmpty()) { logError("uploadGroupAvatarChunked: groupId خالیه"); return@withContext null }

    // اگه خوندن اسم خطا داد، مستقیم اسم پیش‌فرض استفاده می‌شه
    val fileName = try {
        // A cursor with no DISPLAY_NAME column or no rows yields null, which falls back to the
        // Uri's last path segment.
        context.contentResolver.query(fileUri, null, null, null, null)?.use { cursor ->
            val ix = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (cursor.moveToFirst() && ix >= 0) cursor.getString(ix) else null
        } ?: fileUri.lastPathSegment
    } catch (e: Exception) { null } ?: "avatar.jpg"

    val totalBytes = try {
        // An unknown length comes back as a negative value or as a missing descriptor, and both
        // end up at or below zero, which is rejected next.
        context.contentResolver.openAssetFileDescriptor(fileUri, "r")?.use { it.length } ?: -1L
    } catch (e: Exception) { -1L }
    if (totalBytes <= 0L) {
        Log.e("NetworkService", "❌ group avatar: file size unknown"); return@withContext null
    }
    // فایل بالای ۵MB رد می‌شه
    if (totalBytes > 5L * 1024 * 1024) {
        Log.e("NetworkService", "❌ group avatar: حجم > 5MB"); return@withContext null
    }

    val finalChunkSize = if (chunkSize > 0) chunkSize else pickAdaptiveChunkSize(totalBytes)
    // Ceiling division; for example, 5000 bytes with a 2048-byte chunk gives (5000 + 2047) / 2048
    // = 3 chunks. The 5 MB cap keeps the result inside Int.
    val totalChunks = ((totalBytes + finalChunkSize - 1) / finalChunkSize).toInt()
    Log.d("NetworkService", "🖼️ group avatar chunked: groupId=$groupId size=${totalBytes / 1024}KB " +
        "chunks=$totalChunks file=$fileName")

    // The hash covers the whole file and is sent with the init call; a read error becomes blank
    // and stops the upload.
    val sha256 = try { computeUriSha256(context, fileUri) } catch (e: Exception) { "" }
    if (sha256.isBlank()) { Log.e("NetworkService", "❌ group avatar: sha256 لوکال خالی"); return@withContext null }

    val initOk = InitGroupAvatarUpload(
        groupId = groupId, fileName = fileName, token = token,
        totalSize = totalBytes, totalChunks = totalChunks,
        chunkSize = finalChunkSize.toLong(), expectedSha256 = sha256
    )(this)
    // No status check or chunk upload happens unless the init handshake returned true.
    if (!initOk) { Log.e("NetworkService", "❌ group avatar: init handshake شکست خورد"); return@withContext null }

    // resume: اون chunk هایی که سرور قبلاً گرفته رو رد کن
    val receivedSet = mutableSetOf<Int>()
    try {
        val statusUrl = "$BASE_URL/check_group_avatar_upload_status?" +
            "fileName=${URLEncoder.encode(fileName, "UTF-8")}&groupId=${URLEncoder.encode(groupId, "UTF-8")}"
        // The token is sent both as a bearer header and as an auth_token cookie.
        val statusConn = (URL(statusUrl).openConnection() as HttpURLConnection).apply {
            connectTimeout = 10000; readTimeout = 10000
            setRequestProperty("Authorization", "Bearer $token")
            setRequestProperty("Cookie", "auth_token=$token")
        }
        // A non-200 response or any exception leaves receivedSet empty, so every chunk is sent.
        if (statusConn.responseCode == 200) {
            val statusBody = statusConn.inputStream.bufferedReader().readText()
            statusConn.disconnect()
            val statusJson = JSONObject(statusBody)
            if (statusJson.optBoolean("exists", false)) {
                val chunksArr = statusJson.optJSONArray("receivedChunks")
                if (chunksArr != null) {
                    for (i in 0 until chunksArr.length()) receivedSet.add(chunksArr.getInt(i))
                }
            }
        } else statusConn.disconnect()
    } catch (e: Exception) {
        Log.w("NetworkService", "⚠️ group avatar: خطا در check status: ${e.message}")
        // اگه status چک نشد، از صفر شروع می‌کنیم
    }

    // This runs before uploadedChunks is taken from the set, so any change it makes to the set
    // shows in the starting count and in which chunks the loop skips.
    resendLastChunkIfAllReceived(receivedSet, totalChunks)
    var uploadedChunks = receivedSet.size
    // With 1 of 3 chunks already held, this reports 1, 3 and 33 percent.
    onProgress(uploadedChunks, totalChunks, (uploadedChunks * 100 / totalChunks.coerceAtLeast(1)))

    var lastServerFileName: String? = null
    var chunkIx = 0
    while (chunkIx < totalChunks) {
        if (chunkIx in receivedSet) { chunkIx++; continue }  // resume
        // Cancellation is checked only between chunks, so a chunk that is already uploading
        // finishes first.
        if (isCancelled()) {
            Log.w("NetworkService", "⏸️ group avatar: متوقف شد در chunk $chunkIx/$totalChunks")
            return@withContext null
        }
        val serverName = uploadOneGroupAvatarChunkWithRetry(
            context = context, fileUri = fileUri, filename = fileName, groupId = groupId,
            chunkIdx = chunkIx, totalChunks = totalChunks, chunkSize = finalChunkSize,
            token = token, maxRetries = maxRetries
        )
        // Retries happen inside the helper; a null here means they were used up, and the whole
        // upload fails.
        if (serverName == null) {
            Log.e("NetworkService", "❌ group avatar chunk $chunkIx شکست خورد")
            return@withContext null
        }
        // An empty name still counts as success but keeps the earlier name. At least one chunk is
        // always sent, so a name can be returned.
        if (serverName.isNotEmpty()) lastServerFileName = serverName
        uploadedChunks++
        onProgress(uploadedChunks, totalChunks, (uploadedChunks * 100 / totalChunks))
        chunkIx++
    }
    Log.d("NetworkService", "✅ group avatar chunked upload کامل: $fileName → $lastServerFileName")
    // Null if no chunk was sent or every response gave an empty name.
    lastServerFileName
}
