/*
 * Uploads a file from a content Uri to the server in fixed-size chunks, resuming from chunks the
 * server already holds. It reads the file size, picks the chunk size and count, and, when a mobile
 * number is given, hashes the file and sends an init handshake first. It then asks the server
 * which chunks it has and uploads the rest in index order through a per-chunk retry helper,
 * reporting progress after each one. It returns the last non-empty chunk response paired with the
 * local SHA-256, or null on any failure or cancellation.
 */
package net.evlania.dubaiapp.network

import android.content.Context
import android.net.Uri
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.math.max
import org.json.JSONObject

// ==================== چت status chunked variant ====================
// اندپوینت سرور: `/check_status_upload_status` (NetworkService.BASE_URL دارد خودش).
internal suspend fun NetworkService.uploadStatusFileChunkedBlock(
    context: Context,
    fileUri: Uri,
    chunkSize: Int,
    mobile: String,
    filename: String,
    name: String,
    mediaType: String,
    token: String,
    onProgress: (index: Int, total: Int, percent: Int) -> Unit,
    isCancelled: () -> Boolean,
    maxRetries: Int
): Pair<String, String>? {
    // The size comes from the asset file descriptor, and any exception or missing descriptor
    // becomes -1, so the check below stops the upload when the size is unknown or zero.
    val sharedFileSize = try {
        context.contentResolver.openAssetFileDescriptor(fileUri, "r")?.use {
            it.length
        } ?: -1L
    } catch (_: Exception) { -1L }
    if (sharedFileSize <= 0) {
        Log.e("NetworkService", "❌ status chunked: file size unknown")
        return null
    }
    // A positive caller value wins; otherwise the size is chosen from the file length.
    val effectiveChunkSize = if (chunkSize > 0) chunkSize else pickAdaptiveChunkSize(sharedFileSize)
    // Ceiling division, so a partial last chunk still counts. For example, 2,500,000 bytes in
    // 1,048,576-byte chunks gives 3,548,575 / 1,048,576 = 3 chunks.
    val effectiveTotal = ((sharedFileSize + effectiveChunkSize - 1) / effectiveChunkSize).toInt()
    Log.d(
        "NetworkService",
        "📊 status chunked: size=${sharedFileSize / 1024}KB chunkSize=${effectiveChunkSize / 1024}KB totalChunks=$effectiveTotal"
    )

    // SHA256 یک‌باره + init handshake.
    // وقتی mobile خالی باشه این مرحله رد می‌شه.
    var clientSha = ""
    // With a blank mobile there is no hash and no handshake, so clientSha stays blank in the
    // returned pair.
    if (mobile.isNotBlank()) {
        try {
            clientSha = computeUriSha256(context, fileUri)
        } catch (e: Exception) {
            Log.e("NetworkService", "❌ status chunked: محاسبه sha256 لوکال شکست خورد: ${e.message}")
            return null
        }
        if (clientSha.isBlank()) {
            Log.e("NetworkService", "❌ status chunked: sha256 لوکال خالی")
            return null
        }
        Log.d("NetworkService", "🔐 status client sha256=${clientSha.take(16)}...")
        // The server is told the total size, chunk count, chunk size and expected hash before any
        // chunk is sent, so these must match the values used in the loop below.
        val initOk = sendInitStatusUpload(
            fileName = filename,
            mobile = mobile,
            name = name,
            mediaType = mediaType,
            token = token,
            totalSize = sharedFileSize,
            totalChunks = effectiveTotal,
            chunkSize = effectiveChunkSize.toLong(),
            expectedSha256 = clientSha
        )
        if (!initOk) {
            Log.e("NetworkService", "❌ status chunked: init handshake شکست خورد")
            return null
        }
    }

    // در یافت‌های قبلی برای resume.
    // ✅ Critical: تنها 200 واقعی را «صفر قبلی» بدانیم؛ 401/500/... نباید resume وهمی بسازد.
    val receivedSet = mutableSetOf<Int>()
    // A failure here is not fatal: any exception leaves receivedSet empty and the upload starts
    // again from chunk 0.
    try {
        val encoded = URLEncoder.encode(filename, "UTF-8")
        val u = URL("${NetworkService.BASE_URL}/check_status_upload_status?fileName=$encoded")
        val conn = u.openConnection() as HttpURLConnection
        conn.connectTimeout = 10_000
        conn.readTimeout = 10_000
        conn.setRequestProperty("Authorization", "Bearer $token")
        conn.setRequestProperty("Cookie", "auth_token=$token")
        val code = conn.responseCode
        // Only a 200 response with "exists" true fills the set, and other status codes are treated
        // as no prior progress.
        if (code == HttpURLConnection.HTTP_OK) {
            val bodyTxt = conn.inputStream.bufferedReader().readText()
            conn.disconnect()
            val json = JSONObject(bodyTxt)
            if (json.optBoolean("exists")) {
                val rc = json.optJSONArray("receivedChunks")
                if (rc != null) {
                    for (i in 0 until rc.length()) receivedSet.add(rc.getInt(i))
                }
            }
        } else {
            conn.disconnect()
        }
        Log.d("NetworkService", "📊 status chunked: ${receivedSet.size}/$effectiveTotal chunk از قبل دریافت‌شده")
    } catch (e: Exception) {
        Log.w("NetworkService", "⚠️ status: خطا در check status — از ابتدا شروع: ${e.message}")
    }

    // Runs after the resume set is loaded and before the first progress report, so that report
    // reflects whatever this call leaves in receivedSet.
    resendLastChunkIfAllReceived(receivedSet, effectiveTotal)
    var lastResponse: String? = null
    onProgress(receivedSet.size, effectiveTotal, receivedSet.size * 100 / max(effectiveTotal, 1))
    // تعداد chunkهای دریافت‌شده، با احتساب resume قبلی
    var uploadedCount = receivedSet.size

    // Chunks are sent one at a time in ascending order, and cancellation is only checked between
    // chunks.
    for (partNum in 0 until effectiveTotal) {
        if (partNum in receivedSet) continue
        if (isCancelled()) {
            Log.w("NetworkService", "⏸️ status: آپلود توسط کاربر متوقف شد در chunk $partNum/$effectiveTotal")
            return null
        }

        val ok = uploadOneStatusChunkWithRetry(
            context = context,
            fileUri = fileUri,
            filename = filename,
            chunkIdx = partNum,
            totalChunks = effectiveTotal,
            chunkSize = effectiveChunkSize,
            name = name,
            mediaType = mediaType,
            token = token,
            maxRetries = maxRetries
        )

        // A null result means the retry helper gave up, and the whole upload is then abandoned.
        if (ok == null) {
            Log.e("NetworkService", "❌ status chunk $partNum شکست خورد بعد از $maxRetries تلاش")
            return null
        }
        // An empty response is counted as a success but does not replace the last stored body.
        if (ok.isNotEmpty()) lastResponse = ok
        uploadedCount++
        onProgress(uploadedCount, effectiveTotal, uploadedCount * 100 / effectiveTotal)
    }

    // When every chunk was skipped or every response was empty, lastResponse stays null and the
    // function returns null, even though no chunk failed.
    Log.d("NetworkService", "✅ status chunked upload کامل: $filename → $lastResponse")
    // جفت (پاسخ آخرین chunk، sha256 لوکال)
    return lastResponse?.let { Pair(it, clientSha) }
}
