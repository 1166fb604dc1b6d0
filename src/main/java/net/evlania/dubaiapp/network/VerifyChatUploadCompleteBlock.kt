/*
 * Asks the server whether a chunked chat upload has been fully assembled by posting a multipart
 * form with four text fields. It reads the body from the success or error stream. It builds a
 * result only when the status is 200 and the JSON field "complete" is true. Every other outcome,
 * including exceptions, returns null, so callers cannot tell a network error apart from an
 * incomplete upload.
 */
package net.evlania.dubaiapp.network

import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * از سرور با `verify_chat_upload_complete` می‌پرسه آیا آپلود chunked چت کامل شده.
 * اگر کامل باشه یک [ChatChunkedUploadResult] از پاسخ سرور برمی‌گردونه، وگرنه null.
 */
internal fun NetworkService.verifyChatUploadCompleteBlock(
    totalSize: Long,
    effectiveChunkSize: Int,
    token: String,
    fileName: String,
    senderMobile: String,
    receiverMobile: String,
    expectedSha256: String
): ChatChunkedUploadResult? {
    return try {
        val url = URL("${NetworkService.BASE_URL}/verify_chat_upload_complete")
        // The boundary uses the current time in milliseconds and must not appear inside any field
        // value.
        val boundary = "Boundary-Verify-${System.currentTimeMillis()}"
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.connectTimeout = 10_000
        conn.readTimeout = 30_000
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        conn.setRequestProperty("Authorization", "Bearer $token")
        conn.setRequestProperty("Cookie", "auth_token=$token")

        conn.outputStream.use { os ->
            fun writeStr(s: String) = os.write(s.toByteArray(Charsets.UTF_8))
            // Each call writes one form part: the delimiter, the Content-Disposition header, a
            // blank line, then the value.
            fun field(name: String, value: String) {
                writeStr("--$boundary\r\n")
                writeStr("Content-Disposition: form-data; name=\"$name\"\r\n\r\n")
                writeStr("$value\r\n")
            }
            field("fileName", fileName)
            field("senderMobile", senderMobile)
            field("receiverMobile", receiverMobile)
            field("expectedSha256", expectedSha256)
            // This closing delimiter with a trailing "--" ends the multipart body.
            writeStr("--$boundary--\r\n")
            os.flush()
        }

        val responseCode = conn.responseCode
        // HttpURLConnection throws on inputStream for error status codes, so the error stream is
        // read instead, falling back to an empty body.
        val body = try {
            conn.inputStream.bufferedReader().readText()
        } catch (_: Exception) {
            try { conn.errorStream?.bufferedReader()?.readText() ?: "" } catch (_: Exception) { "" }
        }
        conn.disconnect()

        if (responseCode != 200) {
            Log.d("NetworkService", "verify_chat_upload_complete code=$responseCode body=${body.take(200)}")
            return null
        }
        val json = JSONObject(body)
        if (!json.optBoolean("complete")) return null
        // Missing string keys become empty strings through optString. A missing file_size or
        // chunk_size falls back to the caller's totalSize or effectiveChunkSize, and a missing
        // total_chunks falls back to 1.
        ChatChunkedUploadResult(
            filePath = json.optString("file_path"),
            fileSize = json.optLong("file_size", totalSize),
            sha256 = json.optString("sha256"),
            chunkSize = json.optLong("chunk_size", effectiveChunkSize.toLong()),
            totalChunks = json.optInt("total_chunks", 1),
            chunkPath = json.optString("chunk_path"),
            manifestPath = json.optString("manifest_path"),
            manifestFileName = json.optString("manifest_file_name"),
            fileToken = json.optString("file_token"),
            publisherUsername = json.optString("publisher_username")
        )
    } catch (e: Exception) {
        // Malformed JSON and connection failures both end here and return null.
        Log.w("NetworkService", "verify_chat_upload_complete خطا: ${e.message}")
        null
    }
}
