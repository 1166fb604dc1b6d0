/*
 * Uploads a music file in chunks so an interrupted upload can resume, and returns the URL the
 * server reports once the upload is finished. It reads the file size, picks a chunk size and
 * hashes the whole file with SHA-256, then registers the upload through an init handshake. Next it
 * asks the server which chunk indices it already holds and sends only the missing ones, in index
 * order, through uploadOneMusicChunkWithRetry. Progress goes to onProgress after the status check
 * and after each chunk. It returns null on an unknown size, a failed hash or init, cancellation,
 * or a chunk that fails every retry.
 */
package net.evlania.dubaiapp.network

import android.content.Context
import android.net.Uri
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.coroutineScope
import org.json.JSONObject

private const val TAG = "NetworkService"

/**
 * آپلود موسیقی به‌صورت chunked و ریزومه‌پذیر.
 */
internal suspend fun uploadMusicFileChunked(
    context: Context, fileUri: Uri, chunkSize: Int, filename: String, token: String,
    uploadType: String, folderName: String,
    onProgress: (current: Int, total: Int, progress: Int) -> Unit,
    isCancelled: () -> Boolean,
    maxRetries: Int
): String? {
    // fileSize stays -1 when the descriptor is null or opening it throws, so a zero or unknown
    // length is rejected just below.
    var fileSize: Long = -1
    try {
        fileSize = context.contentResolver.openAssetFileDescriptor(fileUri, "r")?.use { it.length } ?: -1
    } catch (e: Exception) { }
    if (fileSize <= 0) { Log.e(TAG, "❌ music chunked: file size unknown"); return null }

    val effectiveChunk = if (chunkSize > 0) chunkSize else NetworkService.pickAdaptiveChunkSize(fileSize)
    // This is a ceiling division, so the last chunk may be short: 10_485_760 bytes with
    // 4_194_304-byte chunks gives 14_680_063 / 4_194_304 = 3 chunks, the last one 2 MB.
    val totalChunks = ((fileSize + effectiveChunk - 1) / effectiveChunk).toInt()
    Log.d(TAG, "🎵 music chunked: size=${fileSize/1024}KB chunkSize=${effectiveChunk/1024}KB totalChunks=$totalChunks")

    val fileSha256 = try { NetworkService.computeUriSha256(context, fileUri) } catch (e: Exception) {
        Log.e(TAG, "❌ music chunked: محاسبه sha256 لوکال شکست خورد: ${e.message}"); return null
    }
    if (fileSha256.isBlank()) { Log.e(TAG, "❌ music chunked: sha256 لوکال خالی"); return null }
    Log.d(TAG, "🔐 music client sha256=${fileSha256.take(16)}...")

    val initOk = coroutineScope { InitMusicUpload(
        fileSha256, filename, fileSize, totalChunks, effectiveChunk.toLong(), uploadType, folderName, token).invoke(this) }
    if (!initOk) { Log.e(TAG, "❌ music chunked: init handshake شکست خورد"); return null }

    // The status check never aborts the upload. On a non-200 reply or an exception, the indices
    // collected so far are kept and every other chunk is sent again.
    val doneSet = mutableSetOf<Int>()
    try {
        val encoded = URLEncoder.encode(filename, "UTF-8")
        val checkConn = URL("${NetworkService.BASE_URL}/check_music_upload_status?fileName=$encoded")
            .openConnection() as HttpURLConnection
        checkConn.connectTimeout = 10_000; checkConn.readTimeout = 10_000
        checkConn.setRequestProperty("Authorization", "Bearer $token")
        checkConn.setRequestProperty("Cookie", "auth_token=$token")
        if (checkConn.responseCode == 200) {
            val resp = checkConn.inputStream.bufferedReader().readText()
            checkConn.disconnect()
            val json = JSONObject(resp)
            if (json.optBoolean("exists")) {
                val arr = json.optJSONArray("receivedChunks")
                if (arr != null) for (i in 0 until arr.length()) doneSet.add(arr.getInt(i))
            }
        } else checkConn.disconnect()
        Log.d(TAG, "🎵 music chunked: ${doneSet.size}/$totalChunks chunk از قبل دریافت‌شده")
    } catch (e: Exception) { Log.w(TAG, "⚠️ music: خطا در check status — از ابتدا شروع: ${e.message}") }

    resendLastChunkIfAllReceived(doneSet, totalChunks)
    var completed = doneSet.size
    // coerceAtLeast guards the division. For example, 3 of 8 chunks already received reports 3 *
    // 100 / 8 = 37 percent.
    onProgress(completed, totalChunks, completed * 100 / totalChunks.coerceAtLeast(1))
    var finalUrl: String? = null

    // Chunks are sent one at a time. Cancellation is checked only between chunks, so a chunk
    // already being sent is not interrupted.
    for (i in 0 until totalChunks) {
        if (i in doneSet) continue
        if (isCancelled()) { Log.w(TAG, "⏸️ music: آپلود توسط کاربر متوقف شد در chunk $i/$totalChunks"); return null }
        val url = NetworkService.uploadOneMusicChunkWithRetry(
            context, fileUri, filename, i, totalChunks, effectiveChunk, token,
            maxRetries, uploadType, folderName)
        if (url == null) { Log.e(TAG, "❌ music chunk $i شکست خورد بعد از $maxRetries تلاش"); return null }
        // An empty string means the chunk was accepted but the upload is not finished yet. Only a
        // non-empty URL is kept. If every chunk was already received, the last one is sent again
        // so that its URL is kept.
        if (url.isNotEmpty()) finalUrl = url
        completed++
        onProgress(completed, totalChunks, completed * 100 / totalChunks)
    }
    Log.d(TAG, "✅ music chunked upload کامل: $filename → $finalUrl")
    // This can be null when no chunk returned a non-empty URL.
    return finalUrl
}
