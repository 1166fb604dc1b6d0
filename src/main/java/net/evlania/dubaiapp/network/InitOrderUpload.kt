/*
 * Posts the metadata for a chunked order upload as one JSON request to init_order_upload. It names
 * the sender and the receiver by username and mobile, and adds the business type, file name,
 * sizes, chunk count and expected SHA-256. The token travels both as a Bearer header and as an
 * auth_token cookie. Only HTTP 200 gives true. Other statuses and all exceptions are logged and
 * give false, so nothing propagates to the caller.
 */
package net.evlania.dubaiapp.network

import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal class InitOrderUpload(
    private val fileName: String,
    private val senderUsername: String,
    private val senderMobile: String,
    private val receiverUsername: String,
    private val receiverMobile: String,
    private val businessType: String,
    private val totalSize: Long,
    private val totalChunks: Int,
    private val chunkSize: Long,
    private val expectedSha256: String,
    private val token: String
) {
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        // This is declared before the try so the catch can disconnect whatever was opened. After
        // the assignment below, Kotlin smart-casts it to non-null.
        var conn: HttpURLConnection? = null
        return try {
            val body = JSONObject().apply {
                put("fileName",          fileName)
                put("senderUsername",    senderUsername)
                put("senderMobile",      senderMobile)
                put("receiverUsername",  receiverUsername)
                put("receiverMobile",    receiverMobile)
                put("businessType",      businessType)
                put("totalSize",         totalSize)
                put("totalChunks",       totalChunks)
                put("chunkSize",         chunkSize)
                // All ten fields are sent as given, with no check for blank values.
                put("expectedSha256",    expectedSha256)
            }.toString()

            conn = URL("${NetworkService.BASE_URL}/init_order_upload").openConnection() as HttpURLConnection
            conn.apply {
                requestMethod  = "POST"
                doOutput       = true
                // The 15-second connect and read timeouts limit how long the call can block.
                connectTimeout = 15000
                readTimeout    = 15000
                setRequestProperty("Content-Type",  "application/json; charset=UTF-8")
                setRequestProperty("Authorization", "Bearer $token")
                setRequestProperty("Cookie",        "auth_token=$token")
            }

            // Opening the output stream connects, and use closes the stream even if the write
            // throws.
            conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            val code = conn.responseCode

            if (code == 200) {
                // The response body is drained and ignored, so callers learn only whether the call
                // succeeded or failed.
                conn.inputStream.bufferedReader().readText()
                conn.disconnect()
                Log.d("NetworkService", "✅ init_order_upload OK")
                true
            } else {
                // A null or unreadable error body is logged as null, and the result is still
                // false.
                val err = try { conn.errorStream?.bufferedReader()?.readText() } catch (_: Exception) { null }
                Log.e("NetworkService", "❌ init_order_upload HTTP $code: ${err?.take(200)}")
                conn.disconnect()
                false
            }
        } catch (e: Exception) {
            Log.e("NetworkService", "❌ init_order_upload error: ${e.message}")
            // conn stays null if opening or casting the connection threw, so the safe call skips
            // disconnecting.
            conn?.disconnect()
            false
        }
    }
}
