package net.evlania.dubaiapp.network

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Initialize chat-media upload.
 *
 * Sends a POST request to `/init_chat_upload` with JSON-encoded payload.
 *
 * @param expectedSha256 The SHA-256 hash of the file.
 * @param fileName The file name of the image/media.
 * @param senderUsername The sender's display username.
 * @param senderMobile The sender's mobile/identifier.
 * @param receiverUsername The receiver's display username.
 * @param receiverMobile The receiver's mobile/identifier.
 * @param totalSize The total size of the media file in bytes.
 * @param totalChunks The expected total number of chunks to upload.
 * @param chunkSize The size of each chunk in bytes.
 * @param token The authentication token.
 * @return `true` if the request returned `HTTP 200 OK`, `false` otherwise.
 */
suspend fun NetworkService.sendInitChatUpload(
    expectedSha256: String,
    fileName: String,
    senderUsername: String,
    senderMobile: String,
    receiverUsername: String,
    receiverMobile: String,
    totalSize: Long,
    totalChunks: Int,
    chunkSize: Long,
    token: String
): Boolean = withContext(Dispatchers.IO) {
    var opened: HttpURLConnection? = null
    try {
        val json = JSONObject().apply {
            // JSONObject escapes every string, so names and identifiers with quotes or non-ASCII
            // text are sent intact.
            put("fileName", fileName)
            put("senderUsername", senderUsername)
            put("senderMobile", senderMobile)
            put("receiverUsername", receiverUsername)
            put("receiverMobile", receiverMobile)
            put("totalSize", totalSize)
            put("totalChunks", totalChunks)
            put("chunkSize", chunkSize)
            put("expectedSha256", expectedSha256)
        }
        val jsonStr = json.toString()

        val conn = (URL("${NetworkService.BASE_URL}/init_chat_upload")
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
            // status and first 200 characters are still logged before returning false.
            val errBody = try {
                conn.errorStream?.bufferedReader()?.readText()
            } catch (_: Exception) { null }
            Log.e("NetworkService",
                "❌ init_chat_upload HTTP $responseCode: ${errBody?.take(200)}")
            conn.disconnect()
            return@withContext false
        }

        // The success body is read and dropped; only the 200 status decides the result.
        conn.inputStream.bufferedReader().readText()
        conn.disconnect()
        Log.d("NetworkService",
            "✅ init_chat_upload OK — sha256=${expectedSha256.take(16)}...")
        true
    } catch (e: Exception) {
        Log.e("NetworkService", "❌ init_chat_upload error: ${e.message}")
        opened?.disconnect()
        false
    }
}
