package net.evlania.dubaiapp.network

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Initialize avatar upload.
 *
 * Sends a POST request to `/init_avatar_upload` with JSON-encoded payload.
 *
 * @param expectedSha256 The SHA-256 hash of the file.
 * @param fileName The file name of the avatar.
 * @param totalSize The total size of the avatar file in bytes.
 * @param totalChunks The expected total number of chunks to upload.
 * @param chunkSize The size of each chunk in bytes.
 * @param token The authentication token.
 * @return `true` if the request returned `HTTP 200 OK`, `false` otherwise.
 */
suspend fun NetworkService.sendInitAvatarUpload(
    expectedSha256: String,
    fileName: String,
    totalSize: Long,
    totalChunks: Int,
    chunkSize: Long,
    token: String
): Boolean = withContext(Dispatchers.IO) {
    var opened: HttpURLConnection? = null
    try {
        val json = JSONObject().apply {
            put("fileName", fileName)
            put("totalSize", totalSize)
            put("totalChunks", totalChunks)
            put("chunkSize", chunkSize)
            put("expectedSha256", expectedSha256)
        }
        val jsonStr = json.toString()

        val conn = (URL("${NetworkService.BASE_URL}/init_avatar_upload")
            .openConnection() as HttpURLConnection).apply {
            requestMethod  = "POST"
            doOutput       = true
            connectTimeout = 15_000
            readTimeout    = 15_000
            setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            setRequestProperty("Authorization", "Bearer $token")
            setRequestProperty("Cookie", "auth_token=$token")
        }
        opened = conn
        // Writing the body sends the request; responseCode then waits for the server until
        // readTimeout runs out.
        conn.outputStream.use { it.write(jsonStr.toByteArray(Charsets.UTF_8)) }
        val responseCode = conn.responseCode

        if (responseCode != 200) {
            // Reading the error body is best effort, so a failure here leaves it null and the
            // status is still logged before returning false.
            val errBody = try {
                conn.errorStream?.bufferedReader()?.readText()
            } catch (_: Exception) { null }
            Log.e("NetworkService",
                "❌ init_avatar_upload HTTP $responseCode: ${errBody?.take(200)}")
            conn.disconnect()
            return@withContext false
        }

        // The success body is read and dropped; only the 200 status decides the result.
        conn.inputStream.bufferedReader().readText()
        conn.disconnect()
        Log.d("NetworkService",
            "✅ init_avatar_upload OK — sha256=${expectedSha256.take(16)}...")
        true
    } catch (e: Exception) {
        Log.e("NetworkService", "❌ init_avatar_upload error: ${e.message}")
        opened?.disconnect()
        false
    }
}
