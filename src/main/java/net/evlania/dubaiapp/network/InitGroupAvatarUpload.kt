/*
 * Posts the metadata for a chunked group avatar upload as one JSON request: group, file name,
 * total size, chunk count, chunk size and expected SHA-256. The result is a Boolean. It is true
 * only for HTTP 200. Any other status or any thrown exception is logged and gives false instead of
 * propagating.
 */
package net.evlania.dubaiapp.network

import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal class InitGroupAvatarUpload(
    private val groupId: String,
    private val fileName: String,
    private val totalSize: Long,
    private val totalChunks: Int,
    private val chunkSize: Long,
    private val expectedSha256: String,
    private val token: String
) {
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        // This is declared outside the try so the catch block can disconnect a connection that was
        // opened before a later step threw.
        var opened: HttpURLConnection? = null
        return try {
            val body = JSONObject().apply {
                put("groupId",        groupId)
                put("fileName",       fileName)
                put("totalSize",      totalSize)
                put("totalChunks",    totalChunks)
                put("chunkSize",      chunkSize)
                put("expectedSha256", expectedSha256)
            }.toString()

            // Opening the connection object sends nothing yet; traffic starts when the output
            // stream is opened below.
            val conn = URL("${NetworkService.BASE_URL}/init_group_avatar_upload").openConnection() as HttpURLConnection
            opened = conn
            conn.apply {
                requestMethod  = "POST"
                doOutput       = true
                connectTimeout = 15000
                readTimeout    = 15000
                setRequestProperty("Content-Type",  "application/json; charset=UTF-8")
                setRequestProperty("Authorization", "Bearer $token")
                // The same token is sent twice, once as a Bearer header and once as the auth_token
                // cookie.
                setRequestProperty("Cookie",        "auth_token=$token")
            }

            conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            // Reading the status code completes the request. A network failure here throws and
            // ends in the catch, which returns false.
            val code = conn.responseCode

            if (code == 200) {
                // The success body is read fully and then discarded, so only the status code
                // decides the result.
                conn.inputStream.bufferedReader().readText()
                conn.disconnect()
                true
            } else {
                // errorStream can be null when there is no error body, in which case the log shows
                // null. Only the first 200 characters are logged.
                val err = try { conn.errorStream?.bufferedReader()?.readText() } catch (_: Exception) { null }
                Log.e("NetworkService", "❌ init_group_avatar_upload HTTP $code: ${err?.take(200)}")
                conn.disconnect()
                false
            }
        } catch (e: Exception) {
            Log.e("NetworkService", "❌ init_group_avatar_upload error: ${e.message}")
            opened?.disconnect()
            false
        }
    }
}
