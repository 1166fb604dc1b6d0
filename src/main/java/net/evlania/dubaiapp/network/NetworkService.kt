package net.evlania.dubaiapp.network

import android.content.Context
import android.net.Uri
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * ═══════════════════════════════════════════════════════════════
 *  NetworkService — سرویس ارتباط با سرور
 * ═══════════════════════════════════════════════════════════════
 */
object NetworkService {

    val BASE_URL   = "https://service.example/api"

    private const val TAG = "NetworkService"


    // ════════════════════════════════════════════════════════════
    //  UPLOAD STATUS CHUNK — آپلود یک قطعه استوری با تلاش مجدد
    //
    //  بین تلاش‌ها تأخیر نمایی: ۱، ۲، ۴، ... ثانیه
    //  خروجی: media_url وقتی سرور complete برگرداند، "" برای قطعه میانی،
    //         null اگر قطعه خوانده نشود یا همه تلاش‌ها ناموفق باشند
    // ════════════════════════════════════════════════════════════

    suspend fun uploadOneStatusChunkWithRetry(
        context: Context, token: String, fileUri: Uri,
        filename: String, name: String, mediaType: String,
        chunkIdx: Int, totalChunks: Int, chunkSize: Int, maxRetries: Int
    ): String? = withContext(Dispatchers.IO) {

        // If maxRetries is zero or negative, nothing is read or sent and the result is null.
        for (attempt in 0 until maxRetries) {
            val tryNo = attempt + 1
            // The offset is computed as Long so chunkIdx × chunkSize cannot overflow Int (3000 × 1
            // MiB is over 3.1 billion). A null read returns null at once, with no retry.
            try {
                // ── خواندن قطعه ─────────────────────────────────────
                val bytes = readChunk(context, fileUri, chunkIdx.toLong() * chunkSize, chunkSize)
                    ?: return@withContext null
                val checksum = sha1Hex(bytes)

                // ── آپلود multipart ─────────────────────────────────
                val boundary = "Boundary-${System.currentTimeMillis()}-$chunkIdx"
                val conn = URL("$BASE_URL/upload_status_chunk").openConnection() as HttpURLConnection
                conn.apply {
                    requestMethod  = "POST"
                    doOutput       = true
                    connectTimeout = 15_000
                    readTimeout    = 60_000
                    setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
                    setRequestProperty("Authorization", "Bearer $token")
                    setRequestProperty("Cookie", "auth_token=$token")
                }

                conn.outputStream.use { stream ->
                    fun writeStr(s: String) {
                        stream.write(s.toByteArray(Charsets.UTF_8))
                    }
                    fun field(key: String, value: String) {
                        writeStr("--$boundary\r\n")
                        writeStr("Content-Disposition: form-data; name=\"$key\"\r\n\r\n")
                        writeStr("$value\r\n")
                    }

                    field("fileName", filename)
                    field("chunkIndex", chunkIdx.toString())
                    field("totalChunks", totalChunks.toString())
                    field("name", name)
                    field("mediaType", mediaType)
                    field("checksum", checksum)
                    writeStr("--$boundary\r\n")
                    writeStr("Content-Disposition: form-data; name=\"chunk\"; filename=\"chunk_$chunkIdx\"\r\n")
                    writeStr("Content-Type: application/octet-stream\r\n\r\n")
                    stream.write(bytes)
                    // The leading CRLF ends the binary part, and the trailing "--" closes the
                    // multipart body.
                    writeStr("\r\n--$boundary--\r\n")
                    stream.flush()
                }

                val statusCode = conn.responseCode
                // For error status codes inputStream throws, so the body is read from errorStream,
                // which may be null, giving "".
                val resp = try {
                    conn.inputStream.bufferedReader().readText()
                } catch (_: Exception) {
                    try { conn.errorStream?.bufferedReader()?.readText() } catch (_: Exception) { "" } ?: ""
                }
                conn.disconnect()

                // A non-200 status only logs, then falls through to the delay and the next
                // attempt.
                if (statusCode != 200) {
                    Log.w(TAG, "⚠️ status chunk $chunkIdx code=$statusCode resp=${resp.take(200)} (تلاش $tryNo/$maxRetries)")
                } else {
                    Log.d(TAG, "✅ status chunk $chunkIdx/$totalChunks OK")
                    var mediaUrl = ""
                    try {
                        val json = JSONObject(resp)
                        if (json.optBoolean("complete")) {
                            mediaUrl = json.optString("media_url", "")
                        }
                    } catch (_: Exception) {}
                    // A 200 response always ends the loop. The result is media_url only when
                    // "complete" is true, otherwise "", including when the body is not valid JSON.
                    return@withContext mediaUrl
                }
            } catch (e: Exception) {
                Log.w(TAG, "⚠️ status chunk $chunkIdx خطا: ${e.message} (تلاش $tryNo/$maxRetries)")
            }
            // Runs after every failed attempt, including the last, so with maxRetries = 3 a total
            // failure waits 1 + 2 + 4 = 7 seconds before returning null.
            delay((1L shl attempt) * 1000L)
        }
        null
    }

}
