/*
 * Downloads one APK chunk by filename and index, checks its length and SHA-1 against the expected
 * values, and writes it into a shared RandomAccessFile at the given offset. A bad status, wrong
 * size, hash mismatch or exception waits a doubling delay and moves on to the next attempt. It
 * returns true once the chunk is written and false after maxRetries failed attempts. With
 * maxRetries of zero or less, no request is made.
 */
package net.evlania.dubaiapp.network

import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.delay

/**
 * دانلود یک چانک APK با تلاش مجدد، بررسی سایز و sha1، و نوشتن آن در فایل.
 */
internal suspend fun downloadOneApkChunkWithRetryBody(
    maxRetries: Int,
    filename: String,
    chunkIdx: Int,
    expectedSize: Long,
    expectedSha1: String,
    raf: RandomAccessFile,
    offset: Long
): Boolean {
    // return@repeat ends only the current attempt. A delay also runs after the last failed
    // attempt, before false is returned.
    repeat(maxRetries) { attempt ->
        val backoff = (1L shl attempt) * 1000L // 1s, 2s, 4s, ...

        try {
            // URL
            val encodedName = URLEncoder.encode(filename, "UTF-8").replace("+", "%20")
            // URLEncoder turns spaces into '+', and the replace swaps them for %20 so the name
            // fits a path segment, e.g. 'my app.apk' becomes 'my%20app.apk'. A literal '+' is
            // already encoded as %2B, so the replace leaves it alone.
            val url = URL("${NetworkService.BASE_URL}/apk/chunk/$encodedName/$chunkIdx")

            // درخواست
            val conn = (url.openConnection() as HttpURLConnection).apply {
                connectTimeout = 15_000
                readTimeout = 60_000
                requestMethod = "GET"
            }

            val code = conn.responseCode
            if (code != HttpURLConnection.HTTP_OK) {
                android.util.Log.w("NetworkService", "⚠️ chunk $chunkIdx HTTP $code (تلاش ${attempt + 1}/$maxRetries)")
                conn.disconnect()
                delay(backoff)
                return@repeat
            }

            // هدرهای کمکی سرور
            val serverSha1Header = conn.getHeaderField("X-Chunk-SHA1") ?: ""
            val data = conn.inputStream.use { it.readBytes() }
            conn.disconnect()

            // اعتبارسنجی سایز
            if (data.size.toLong() != expectedSize) {
                android.util.Log.w(
                    "NetworkService",
                    "⚠️ chunk $chunkIdx size mismatch: expected=$expectedSize got=${data.size} " +
                            "(تلاش ${attempt + 1}/$maxRetries)"
                )
                delay(backoff)
                return@repeat
            }

            // اعتبارسنجی sha1 (اجباری)
            val gotSha1 = NetworkService.sha1Hex(data)
            if (!gotSha1.equals(expectedSha1, ignoreCase = true)) {
                android.util.Log.w(
                    "NetworkService",
                    "⚠️ chunk $chunkIdx sha1 mismatch (تلاش ${attempt + 1}/$maxRetries)"
                )
                delay(backoff)
                return@repeat
            }

            // اختیاری: مقایسهٔ هدر سرور
            if (serverSha1Header.isNotEmpty() && !serverSha1Header.equals(expectedSha1, ignoreCase = true)) {
                android.util.Log.w(
                    "NetworkService",
                    "⚠️ chunk $chunkIdx server X-Chunk-SHA1 با manifest نمی\u200cخونه: $serverSha1Header vs $expectedSha1"
                )
            }

            // Locking on raf keeps the seek and the write together when other callers write chunks
            // to the same file.
            synchronized(raf) {
                raf.seek(offset)
                raf.write(data)
            }
            return true

        } catch (e: Exception) {
            android.util.Log.w(
                "NetworkService",
                "⚠️ chunk $chunkIdx خطا: ${e.message} (تلاش ${attempt + 1}/$maxRetries)"
            )
            delay(backoff)
        }
    }
    return false
}
