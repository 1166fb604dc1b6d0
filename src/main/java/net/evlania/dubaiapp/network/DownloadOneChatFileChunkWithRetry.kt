/*
 * Downloads one chat-file chunk by index and checks its byte count and SHA-1 against the expected
 * values. Only after both checks pass does it write the chunk into the shared RandomAccessFile at
 * the given offset. Any failed attempt is logged and followed by an exponential pause: a non-200
 * status, a mismatch or an exception. The result is true on the first written chunk and false once
 * maxRetries attempts are used, so zero or fewer retries return false without a request.
 */
package net.evlania.dubaiapp.network

import android.util.Log
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.delay

/**
 * یک chunk از /file_chat/chunk با retry و حتمی‌سازی چک‌سام SHA-1.
 * رویکرد: هر chunk حداکثر maxRetries بار تا موفقیت کامل (شبکه + سایز + sha1) retry می‌شود؛ نوشتن در فایل فقط بعد از verify کامل.
 */
internal suspend fun NetworkService.downloadOneChatFileChunkWithRetry(
    fileToken: String,
    maxRetries: Int,
    pathEncoded: String,
    chunkIdx: Int,
    expectedSize: Long,
    expectedSha1: String,
    raf: RandomAccessFile,
    token: String,
    offset: Long,
): Boolean {
    // A blank file token drops the parameter from the query; otherwise it is URL-encoded, whereas
    // pathEncoded is inserted as given.
    val fileTokenParam = if (fileToken.isNotBlank()) {
        "&file_token=" + URLEncoder.encode(fileToken, "UTF-8")
    } else {
        ""
    }
    repeat(maxRetries) { attempt ->
        try {
            val url = URL("${NetworkService.BASE_URL}/file_chat/chunk?path=$pathEncoded&index=$chunkIdx$fileTokenParam")
            val conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = 15_000
            conn.readTimeout = 60_000
            conn.requestMethod = "GET"
            if (token.isNotEmpty()) conn.setRequestProperty("Authorization", "Bearer $token")
            val code = conn.responseCode
            if (code != 200) {
                Log.w(
                    "NetworkService",
                    "⚠️ chat chunk $chunkIdx HTTP $code (تلاش ${attempt + 1}/$maxRetries)",
                )
                conn.disconnect()
                // attempt starts at 0, so pauses run 1000, 2000 and 4000 ms for attempts 0 to 2,
                // and one still runs after the last attempt.
                delay((1L shl attempt) * 1000L)
                return@repeat
            }
            val data = conn.inputStream.use { it.readBytes() }
            conn.disconnect()
            if (data.size.toLong() != expectedSize) {
                Log.w(
                    "NetworkService",
                    "⚠️ chat chunk $chunkIdx size mismatch: expected=$expectedSize got=${data.size} " +
                        "(تلاش ${attempt + 1}/$maxRetries)",
                )
                delay((1L shl attempt) * 1000L)
                return@repeat
            }
            val actualSha1 = NetworkService.sha1Hex(data)
            // Hex case is ignored, so an uppercase expected digest still matches.
            if (!actualSha1.equals(expectedSha1, ignoreCase = true)) {
                Log.w(
                    "NetworkService",
                    "⚠️ chat chunk $chunkIdx sha1 mismatch (تلاش ${attempt + 1}/$maxRetries)",
                )
                delay((1L shl attempt) * 1000L)
                return@repeat
            }
            // Locking on raf keeps seek and write together when chunks share one file, so no other
            // writer moves the pointer between them.
            synchronized(raf) {
                raf.seek(offset)
                raf.write(data)
            }
            return true
        } catch (e: Exception) {
            Log.w(
                "NetworkService",
                "⚠️ chat chunk $chunkIdx خطا: ${e.message} (تلاش ${attempt + 1}/$maxRetries)",
            )
            delay((1L shl attempt) * 1000L)
        }
    }
    return false
}
