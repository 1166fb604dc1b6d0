/*
 * Uploads one slice of an avatar file as a multipart POST to a caller-chosen endpoint, retrying
 * with exponential backoff. Each attempt rereads the slice from the Uri, hashes it, writes the
 * text fields and the raw bytes, then reads the status and body. A 200 whose JSON has
 * complete=true yields the avatar string, and any other 200 yields an empty string. Running out of
 * retries, or a slice that cannot be read, yields null. The caller drives chunkIdx and uses the
 * non-empty result to know the upload has finished.
 */
package net.evlania.dubaiapp.network

import android.content.Context
import android.net.Uri
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.delay
import org.json.JSONObject

// آپلود یک chunk آواتار موجودیت با retry
suspend fun NetworkService.uploadOneEntityAvatarChunkWithRetry(
    context: Context,
    fileUri: Uri,
    filename: String,
    chunkIdx: Int,
    totalChunks: Int,
    chunkSize: Int,
    token: String,
    chunkPath: String,
    idParam: String,
    idValue: String,
    entity: String,
    maxRetries: Int
): String? {
    for (attempt in 1..maxRetries) {
        var activeConn: HttpURLConnection? = null
        try {
            // The multiplication is done in Long so large offsets cannot overflow Int; for
            // example, chunk 3 of 65536 bytes starts at byte 196608.
            val start = chunkIdx.toLong() * chunkSize
            // A null read ends the whole upload at once with null, without trying any further
            // attempts.
            val chunkData = NetworkService.readChunk(context, fileUri, start, chunkSize) ?: return null
            val checksum = NetworkService.sha1Hex(chunkData)
            // The current time plus the chunk index gives each attempt its own boundary string.
            val boundary = "Boundary-${System.currentTimeMillis()}-$chunkIdx"

            val url = URL("${NetworkService.BASE_URL}/$chunkPath")
            val conn = url.openConnection() as HttpURLConnection
            activeConn = conn
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.connectTimeout = 15000
            conn.readTimeout = 60000
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
            conn.setRequestProperty("Authorization", "Bearer $token")
            // The same token is sent both in the Bearer header and in an auth_token cookie.
            conn.setRequestProperty("Cookie", "auth_token=$token")

            conn.outputStream.use { os ->
                fun writeStr(s: String) {
                    os.write(s.toByteArray(Charsets.UTF_8))
                }

                // یک فیلد متنی multipart
                fun field(name: String, value: String) {
                    writeStr("--$boundary\r\n")
                    writeStr("Content-Disposition: form-data; name=\"$name\"\r\n\r\n")
                    writeStr("$value\r\n")
                }

                field("fileName", filename)
                field(idParam, idValue)
                field("chunkIndex", chunkIdx.toString())
                field("totalChunks", totalChunks.toString())
                field("checksum", checksum)
                writeStr("--$boundary\r\n")
                writeStr("Content-Disposition: form-data; name=\"chunk\"; filename=\"chunk_$chunkIdx\"\r\n")
                writeStr("Content-Type: application/octet-stream\r\n\r\n")
                os.write(chunkData)
                writeStr("\r\n--$boundary--\r\n")
                os.flush()
            }

            val responseCode = conn.responseCode
            val responseBody = try {
                // HttpURLConnection throws here for error statuses, so the fallback reads
                // errorStream instead, and an empty string stands in when neither stream can be
                // read.
                conn.inputStream.bufferedReader(Charsets.UTF_8).readText()
            } catch (_: Exception) {
                try {
                    conn.errorStream?.bufferedReader(Charsets.UTF_8)?.readText()
                } catch (_: Exception) {
                    ""
                } ?: ""
            }
            conn.disconnect()

            if (responseCode == 200) {
                try {
                    val json = JSONObject(responseBody)
                    if (json.optBoolean("complete")) {
                        // آخرین chunk
                        return json.optString("avatar", "")
                    }
                } catch (_: Exception) { }
                // A 200 without complete=true, or with a body that is not JSON, counts as an
                // accepted middle chunk.
                return ""
            } else {
                Log.w("NetworkService", "⚠️ ${entity} avatar chunk $chunkIdx code=$responseCode resp=${responseBody.take(200)} (تلاش $attempt/$maxRetries)")
            }
        } catch (e: Exception) {
            // Disconnects only if a connection was opened before the failure.
            activeConn?.disconnect()
            Log.w("NetworkService", "⚠️ ${entity} avatar chunk $chunkIdx خطا: ${e.message} (تلاش $attempt/$maxRetries)")
        }
        // Waits 1 s, 2 s, 4 s and so on, doubling with each attempt number.
        delay(1000L * (1L shl (attempt - 1)))
    }
    return null
}
