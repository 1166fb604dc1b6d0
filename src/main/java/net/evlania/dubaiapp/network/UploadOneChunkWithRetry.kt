/*
 * Uploads one slice of a file as a multipart POST to the chat-upload endpoint, retrying with
 * growing waits. Each attempt rereads the slice at offset chunkIdx times chunkSize, hashes it,
 * writes the metadata fields and raw bytes, then reads the reply. A 200 status returns the reply
 * body, while other statuses and exceptions are logged and retried. The result is null when the
 * slice can't be read or every attempt fails.
 */
package net.evlania.dubaiapp.network

import android.content.Context
import android.net.Uri
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.delay

internal suspend fun NetworkService.uploadOneChunkWithRetry(
    context: Context,
    fileUri: Uri,
    chunkIdx: Int,
    chunkSize: Int,
    totalChunks: Int,
    token: String,
    filename: String,
    senderUsername: String,
    senderMobile: String,
    receiverUsername: String,
    receiverMobile: String,
    viewOnce: Boolean,
    viewOnceKey: String,
    maxRetries: Int,
): String? {

    // With maxRetries of zero or less the loop body never runs and null is returned.
    for (attempt in 0 until maxRetries) {
        // Held outside the try so the catch block can disconnect a connection that opened before
        // the failure.
        var activeConn: HttpURLConnection? = null
        try {
            // Multiplying by a Long keeps the offset from overflowing Int: chunk 3000 of 1,000,000
            // bytes starts at 3,000,000,000. A null read returns at once, with no further
            // attempts.
            val chunk = NetworkService.readChunk(context, fileUri, chunkIdx * chunkSize.toLong(), chunkSize)
                ?: return null

            val chunkHash = NetworkService.sha1Hex(chunk)
            // Time plus chunk index gives each attempt its own separator.
            val boundary = "Boundary-${System.currentTimeMillis()}-$chunkIdx"

            val conn =
                (URL("${NetworkService.BASE_URL}/upload_chat_file_chunk").openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    doOutput = true
                    connectTimeout = 15000
                    readTimeout = 60000
                    setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
                    setRequestProperty("Authorization", "Bearer $token")
                    setRequestProperty("Cookie", "auth_token=$token")
                }
            activeConn = conn

            conn.outputStream.use { os ->

                fun writeStr(s: String) {
                    os.write(s.toByteArray(Charsets.UTF_8))
                }

                fun writeField(name: String, value: String) {
                    writeStr("--$boundary\r\n")
                    writeStr("Content-Disposition: form-data; name=\"$name\"\r\n\r\n")
                    writeStr("$value\r\n")
                }

                /* ===== Metadata ===== */
                writeField("fileName", filename)
                writeField("chunkIndex", chunkIdx.toString())
                writeField("totalChunks", totalChunks.toString())
                writeField("senderUsername", senderUsername)
                writeField("senderMobile", senderMobile)
                writeField("receiverUsername", receiverUsername)
                writeField("receiverMobile", receiverMobile)
                writeField("checksum", chunkHash)

                // The optional fields are sent only when set, so a plain upload carries just the
                // eight base fields.
                if (viewOnce) {
                    writeField("viewOnce", "true")
                }

                if (viewOnceKey.isNotBlank()) {
                    writeField("viewOnceKey", viewOnceKey)
                }

                /* ===== Chunk Data ===== */
                writeStr("--$boundary\r\n")
                writeStr(
                    "Content-Disposition: form-data; name=\"chunk\"; filename=\"chunk_$chunkIdx\"\r\n"
                )
                writeStr("Content-Type: application/octet-stream\r\n\r\n")
                os.write(chunk)
                // The trailing "--" closes the multipart body.
                writeStr("\r\n--$boundary--\r\n")

                os.flush()
            }

            val code = conn.responseCode
            // inputStream throws for error statuses, so the reply then comes from errorStream, or
            // is empty text if that is absent or fails.
            val resp = try {
                conn.inputStream.bufferedReader().readText()
            } catch (e: Exception) {
                try {
                    conn.errorStream?.bufferedReader()?.readText() ?: ""
                } catch (e: Exception) {
                    ""
                }
            }

            conn.disconnect()

            // Only exactly 200 counts as success, and any other status falls through to another
            // attempt.
            if (code == 200) {
                Log.d(
                    "NetworkService",
                    "✅ chunk $chunkIdx/$totalChunks OK (resp=${resp.take(100)})"
                )
                return resp
            }

            Log.w(
                "NetworkService",
                "⚠️ chunk $chunkIdx code=$code resp=$resp (تلاش ${attempt + 1}/$maxRetries)"
            )

        } catch (e: Exception) {
            activeConn?.disconnect()
            Log.w(
                "NetworkService",
                "⚠️ chunk $chunkIdx خطا: ${e.message} (تلاش ${attempt + 1}/$maxRetries)"
            )
        }

        // Exponential backoff
        delay(1000L * (1L shl attempt))
    }

    return null
}
