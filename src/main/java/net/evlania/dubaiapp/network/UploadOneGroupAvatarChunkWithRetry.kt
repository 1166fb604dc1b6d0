/*
 * Sends one slice of a group avatar file to the upload_group_avatar_chunk endpoint as a multipart
 * POST tagged with the group id, retrying up to maxRetries times. Each pass reads the slice
 * afresh, computes its checksum, streams the fields and bytes, and interprets the reply. A
 * non-empty string means the server finished assembling the avatar. An empty string means this
 * chunk was taken and more are expected. Null means the chunk could not be read or every attempt
 * failed. With maxRetries of 0 or less, the loop never runs and null is returned.
 */
package net.evlania.dubaiapp.network

import android.content.Context
import android.net.Uri
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.delay
import org.json.JSONObject

// آپلود یک chunk آواتار گروه با retry
suspend fun uploadOneGroupAvatarChunkWithRetry(
    context: Context,
    fileUri: Uri,
    filename: String,
    chunkIdx: Int,
    totalChunks: Int,
    chunkSize: Int,
    token: String,
    groupId: String,
    maxRetries: Int
): String? {
    var attempt = 0
    while (attempt < maxRetries) {
        // Counting from 1 makes the log show attempts as 1/3, 2/3 and 3/3, and sets the first
        // backoff to 1 s.
        attempt++
        var openedConn: HttpURLConnection? = null
        try {
            val start = chunkIdx.toLong() * chunkSize
            // The chunk is reread on every attempt, and a null read returns null straight away
            // rather than retrying.
            val chunkData = NetworkService.readChunk(context, fileUri, start, chunkSize) ?: return null
            val checksum = NetworkService.sha1Hex(chunkData)
            val boundary = "Boundary-${System.currentTimeMillis()}-$chunkIdx"

            val url = URL("${NetworkService.BASE_URL}/upload_group_avatar_chunk")
            val conn = url.openConnection() as HttpURLConnection
            openedConn = conn
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.connectTimeout = 15000
            conn.readTimeout = 60000
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
            conn.setRequestProperty("Authorization", "Bearer $token")
            conn.setRequestProperty("Cookie", "auth_token=$token")

            // use closes the request stream after the closing boundary is written, before the
            // response code is requested.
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
                field("groupId", groupId)
                field("chunkIndex", chunkIdx.toString())
                field("totalChunks", totalChunks.toString())
                field("checksum", checksum)
                // The binary chunk part comes last, after all text fields, and is ended by the
                // boundary with trailing dashes.
                writeStr("--$boundary\r\n")
                writeStr("Content-Disposition: form-data; name=\"chunk\"; filename=\"chunk_$chunkIdx\"\r\n")
                writeStr("Content-Type: application/octet-stream\r\n\r\n")
                os.write(chunkData)
                writeStr("\r\n--$boundary--\r\n")
                os.flush()
            }

            // Reading responseCode sends the request and waits up to the 60 s readTimeout for the
            // reply.
            val responseCode = conn.responseCode
            val responseBody = try {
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
                    // optBoolean treats a missing complete as false, and optString returns an
                    // empty string when avatar is absent.
                    if (json.optBoolean("complete")) {
                        return json.optString("avatar", "")
                    }
                } catch (_: Exception) { }
                return ""
            } else {
                // Only the first 200 characters of the body are logged.
                Log.w("NetworkService", "⚠️ group avatar chunk $chunkIdx code=$responseCode resp=${responseBody.take(200)} (تلاش $attempt/$maxRetries)")
            }
        } catch (e: Exception) {
            openedConn?.disconnect()
            Log.w("NetworkService", "⚠️ group avatar chunk $chunkIdx خطا: ${e.message} (تلاش $attempt/$maxRetries)")
        }
        // The backoff doubles: attempt 1 waits 1000 ms, attempt 2 waits 2000 ms, and attempt 3
        // waits 4000 ms.
        delay(1000L * (1L shl (attempt - 1)))
    }
    return null
}
