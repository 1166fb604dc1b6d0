/*
 * Posts the metadata for a chunked music upload as one JSON request to init_music_upload: file
 * name, sizes, chunk count, expected SHA-256, upload type and an optional folder. Only HTTP 200
 * gives true, and it also logs a shortened hash. Any other status or any exception is logged and
 * gives false.
 */
package net.evlania.dubaiapp.network

import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal class InitMusicUpload(
    private val expectedSha256: String,
    private val fileName: String,
    private val totalSize: Long,
    private val totalChunks: Int,
    private val chunkSize: Long,
    private val uploadType: String,
    private val folderName: String,
    private val token: String
) {
    /**
     * The method is not declared operator, so callers must write invoke(...) explicitly rather
     * than calling the object like a function.
     */
    suspend fun invoke(scope: CoroutineScope): Boolean {
        // This is held outside the try so the catch block can close a connection opened before a
        // later step failed.
        var openConn: HttpURLConnection? = null
        return try {
            val body = JSONObject().apply {
                put("fileName", fileName)
                put("totalSize", totalSize)
                put("totalChunks", totalChunks)
                put("chunkSize", chunkSize)
                put("expectedSha256", expectedSha256)
                put("uploadType", uploadType)
                // folderName is sent only when it is non-empty; otherwise the key is left out of
                // the JSON.
                if (folderName.isNotEmpty()) put("folderName", folderName)
            }.toString()

            val conn = URL("${NetworkService.BASE_URL}/init_music_upload").openConnection() as HttpURLConnection
            openConn = conn
            conn.requestMethod = "POST"
            conn.doOutput = true
            // The connect and read timeouts are each 15 seconds.
            conn.connectTimeout = 15000
            conn.readTimeout = 15000
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            conn.setRequestProperty("Authorization", "Bearer $token")
            conn.setRequestProperty("Cookie", "auth_token=$token")

            conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            // Reading the status sends the request. Connection failures throw here and end in the
            // catch, which returns false.
            val code = conn.responseCode
            if (code == 200) {
                conn.inputStream.bufferedReader().readText()
                conn.disconnect()
                // Only the first 16 characters of the hash are logged.
                Log.d("NetworkService", "✅ init_music_upload OK — sha256=${expectedSha256.take(16)}...")
                true
            } else {
                // Reading the error body is wrapped so that a failure there still reaches the log
                // and returns false. At most 200 characters are logged.
                val err = try { conn.errorStream?.bufferedReader()?.readText() } catch (_: Exception) { null }
                Log.e("NetworkService", "❌ init_music_upload HTTP $code: ${err?.take(200)}")
                conn.disconnect()
                false
            }
        } catch (e: Exception) {
            Log.e("NetworkService", "❌ init_music_upload error: ${e.message}")
            openConn?.disconnect()
            false
        }
    }
}
