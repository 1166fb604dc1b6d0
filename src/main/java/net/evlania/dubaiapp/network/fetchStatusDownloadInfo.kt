/*
 * Asks the backend for a status media file's size, SHA-256, chunk size and chunk count before the
 * file is downloaded, running on the IO dispatcher. The token is sent both as a Bearer header and
 * as an auth_token cookie. A non-200 reply returns null after its error body is logged. I/O errors
 * and JSON with missing fields also return null after logging.
 */
package net.evlania.dubaiapp.network

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * GET /status_download_info?media_url={mediaUrl}
 *
 * Returns the media file's total size, its SHA-256, the chunk size and the chunk count.
 * Auth: Bearer token + Cookie: auth_token={token}
 */
suspend fun NetworkService.fetchStatusDownloadInfo(mediaUrl: String, token: String): NetworkService.DownloadInfo? = withContext(Dispatchers.IO) {
    try {
        // The whole media URL becomes one query value, so its own "/", "?" and "&" are
        // percent-encoded and cannot break up the outer query string.
        val encodedUrl = java.net.URLEncoder.encode(mediaUrl, "UTF-8")
        val url = "${NetworkService.BASE_URL}/status_download_info?media_url=$encodedUrl"
        Log.d("StoryFlow", "🌐 GET $url")

        val conn = java.net.URL(url).openConnection() as java.net.HttpURLConnection
        conn.connectTimeout = 10_000
        conn.readTimeout    = 15_000
        conn.setRequestProperty("Authorization", "Bearer $token")
        conn.setRequestProperty("Cookie", "auth_token=$token")

        try {
        val code = conn.responseCode
        if (code != 200) {
            // errorStream may be null or may throw; either way the failure is still logged, with a
            // null or empty body, instead of aborting.
            val errBody = try { conn.errorStream?.bufferedReader()?.readText() } catch (e: Exception) { "" }
            conn.disconnect()
            Log.w("StoryFlow", "⚠️ status_download_info code=$code body=${errBody?.take(200)}")
            return@withContext null
        }

        val json = conn.inputStream.bufferedReader().readText()
        conn.disconnect()
        Log.d("StoryFlow", "📦 info response body: ${json.take(200)}")

        val o = JSONObject(json)
        NetworkService.DownloadInfo(
            size        = o.getLong("size"),
            sha256      = o.getString("sha256"),
            chunkSize   = o.getInt("chunk_size"),
            totalChunks = o.getInt("total_chunks")
        )
        } finally {
            // Runs on every exit from the inner block, including a JSON parse exception, so the
            // connection is released on that path as well.
            conn.disconnect()
        }
    } catch (e: Exception) {
        Log.e("StoryFlow", "❌ fetchStatusDownloadInfo: ${e.message}", e)
        null
    }
}
