/*
 * Sends one chunk of an avatar file as a multipart POST and retries with exponential backoff. It
 * returns the avatar URL once the server reports the upload complete, an empty string for a chunk
 * that was accepted while the upload is still incomplete, and null when the chunk cannot be read
 * or every attempt fails. Each attempt reads the chunk again from its offset and computes a fresh
 * SHA-1 checksum, which the server receives next to the bytes.
 */
package net.evlania.dubaiapp.network

import android.content.Context
import android.net.Uri
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.delay
import org.json.JSONObject

private const val TAG = "NetworkService"

internal suspend fun NetworkService.uploadOneAvatarChunkWithRetry(
    context: Context, fileUri: Uri, filename: String,
    chunkIdx: Int, totalChunks: Int, chunkSize: Int, token: String, maxRetries: Int
): String? {
    // If maxRetries is zero or negative, no attempt is made and null is returned.
    for (attempt in 0 until maxRetries) {
        var activeConn: HttpURLConnection? = null
        try {
            // The offset is computed as a Long so large files do not overflow Int: chunk 600 at
            // 4_194_304 bytes is 2_516_582_400, which is above Int.MAX_VALUE.
            val offset = chunkIdx.toLong() * chunkSize
            // A null read returns at once, without retrying or backing off.
            val chunk = NetworkService.readChunk(context, fileUri, offset, chunkSize) ?: return null
            val checksum = NetworkService.sha1Hex(chunk)
            // The boundary includes the time and the chunk index, so each attempt gets its own
            // separator.
            val boundary = "Boundary-${System.currentTimeMillis()}-$chunkIdx"

            val conn = URL("${NetworkService.BASE_URL}/upload_avatar_chunk").openConnection() as HttpURLConnection
            activeConn = conn
            conn.apply {
                requestMethod = "POST"
                doOutput = true
                connectTimeout = 15_000
                readTimeout = 60_000
                setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
                setRequestProperty("Authorization", "Bearer $token")
                setRequestProperty("Cookie", "auth_token=$token")
            }

            // The body holds four text fields, then the binary chunk part, then the closing
            // boundary with its trailing dashes.
            conn.outputStream.use { os ->
                fun field(name: String, value: String) {
                    os.write("--$boundary\r\n".toByteArray())
                    os.write("Content-Disposition: form-data; name=\"$name\"\r\n\r\n".toByteArray())
                    os.write("$value\r\n".toByteArray())
                }
                field("fileName", filename)
                field("chunkIndex", chunkIdx.toString())
                field("totalChunks", totalChunks.toString())
                field("checksum", checksum)
                os.write("--$boundary\r\n".toByteArray())
                os.write("Content-Disposition: form-data; name=\"chunk\"; filename=\"chunk_$chunkIdx\"\r\n".toByteArray())
                os.write("Content-Type: application/octet-stream\r\n\r\n".toByteArray())
                os.write(chunk)
                os.write("\r\n--$boundary--\r\n".toByteArray())
                os.flush()
            }

            val code = conn.responseCode
            // Reading inputStream throws on error status codes, so the errorStream body is used
            // for logging, or an empty string if that also fails.
            val resp = try {
                conn.inputStream.bufferedReader().readText()
            } catch (e: Exception) {
                try { conn.errorStream?.bufferedReader()?.readText() } catch (e2: Exception) { "" } ?: ""
            }
            conn.disconnect()

            if (code == 200) {
                Log.d(TAG, "✅ avatar chunk $chunkIdx/$totalChunks OK")
                // A 200 reply whose body is not JSON parses as an empty object, so it counts as an
                // accepted but incomplete chunk.
                val json = try { JSONObject(resp) } catch (e: Exception) { JSONObject() }
                return if (json.optBoolean("complete")) json.optString("avatar", "") else ""
            } else {
                Log.w(TAG, "⚠️ avatar chunk $chunkIdx code=$code resp=${resp.take(200)} (تلاش ${attempt + 1}/$maxRetries)")
            }
        } catch (e: Exception) {
            // Read, connect and timeout failures end up here. The connection is closed and the
            // loop retries.
            activeConn?.disconnect()
            Log.w(TAG, "⚠️ avatar chunk $chunkIdx خطا: ${e.message} (تلاش ${attempt + 1}/$maxRetries)")
        }
        // The waits are 1 s, 2 s, 4 s and so on. The wait also runs after the final failed
        // attempt, before null is returned.
        delay((1L shl attempt) * 1000L)
    }
    return null
}
