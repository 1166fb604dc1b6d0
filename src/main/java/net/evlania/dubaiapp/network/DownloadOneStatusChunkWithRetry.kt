/*
 * Fetches one chunk of a status media file, identified by its URL, index and chunk size. The token
 * goes both in a Bearer header and in an auth_token cookie. A non-empty 200 body is returned,
 * after a SHA-1 check when the server sends one. A 4xx status gives null at once, while any other
 * failure is retried with exponential back-off until maxRetries is spent. Callers get null both
 * for a rejected chunk and for exhausted retries.
 */
package net.evlania.dubaiapp.network

import android.util.Log
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.security.MessageDigest
import kotlinx.coroutines.delay

/**
 * یک chunk را از status_download_chunk می‌گیرد؛ در خطای 4xx نتیجه null است و در سایر خطاها با تأخیر نمایی حداکثر maxRetries بار تلاش می‌کند.
 */
internal suspend fun NetworkService.downloadOneStatusChunkWithRetry(
    mediaUrl: String,
    token: String,
    chunkIdx: Int,
    chunkSize: Int,
    maxRetries: Int
): ByteArray? {
    val enc = URLEncoder.encode(mediaUrl, "UTF-8")
    var lastException: Exception? = null
    for (attempt in 1..maxRetries) {
        try {
            val conn = URL(
                "${NetworkService.BASE_URL}/status_download_chunk" +
                    "?media_url=$enc&chunk_index=$chunkIdx&chunk_size=$chunkSize"
            ).openConnection() as HttpURLConnection
            conn.connectTimeout = 10000
            conn.readTimeout = 30000
            conn.setRequestProperty("Authorization", "Bearer $token")
            conn.setRequestProperty("Cookie", "auth_token=$token")
            val code = conn.responseCode
            if (code == 200) {
                // When this header is missing or blank, the digest check below is skipped and the
                // data is returned unverified.
                val wireSha1 = conn.getHeaderField("X-Chunk-Sha1")?.lowercase()?.trim().orEmpty()
                val data = conn.inputStream.use { it.readBytes() }
                conn.disconnect()
                // An empty body is thrown as an error, so it is retried like a network failure.
                if (data.isEmpty()) throw IOException("empty chunk")
                if (wireSha1.isNotEmpty()) {
                    val md = MessageDigest.getInstance("SHA-1")
                    md.update(data)
                    // Lowercase two-digit hex per byte matches the lowercased header value.
                    val actual = md.digest().joinToString("") { "%02x".format(it) }
                    if (actual != wireSha1) {
                        throw IOException("sha1 mismatch chunk $chunkIdx (expected=$wireSha1 got=$actual)")
                    }
                }
                return data
            }
            val body = try { conn.errorStream?.bufferedReader()?.readText() } catch (_: Exception) { "" }
            conn.disconnect()
            Log.w("NetworkService", "⚠️ download chunk $chunkIdx code=$code body=${body?.take(120)}")
            // 4xx is final; any other status is retried
            if (code !in 400..499) {
                throw IOException("HTTP $code")
            }
            return null
        } catch (e: Exception) {
            lastException = e
            Log.w("NetworkService", "⚠️ download chunk $chunkIdx attempt $attempt/$maxRetries: ${e.message}")
            if (attempt < maxRetries) {
                // attempt is 1-based, so pauses are 500, 1000 and 2000 ms after attempts 1 to 3,
                // with none after the final attempt.
                delay((1L shl (attempt - 1)) * 500L)
            }
        }
    }
    Log.e("NetworkService", "❌ download chunk $chunkIdx failed: ${lastException?.message}")
    return null
}
