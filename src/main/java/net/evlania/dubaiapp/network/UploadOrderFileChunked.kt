/*
 * Uploads a local file for an order in resumable chunks on the IO dispatcher. The file size and
 * client SHA-256 are computed first and sent to the InitOrderUpload handshake. The server is then
 * asked which chunk indices it already holds, and only the rest are sent in order. Any early
 * failure or cancellation returns false, and a null chunk result aborts the upload.
 */
package net.evlania.dubaiapp.network

import android.content.Context
import android.net.Uri
import android.util.Log
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// آپلود chunked/resumable سفارش
suspend fun uploadOrderFile(
    token: String,
    context: Context,
    fileUri: Uri,
    chunkSize: Int,
    filename: String,
    senderUsername: String,
    senderMobile: String,
    receiverUsername: String,
    receiverMobile: String,
    businessType: String,
    onProgress: (currentChunk: Int, totalChunks: Int, percent: Int) -> Unit,
    isCancelled: () -> Boolean,
    maxRetries: Int
): Boolean = withContext(Dispatchers.IO) {
    if (token.isEmpty()) {
        Log.e("NetworkService", "❌ order chunked: token خالیه")
        return@withContext false
    }

    // ۱) حجم فایل
    var totalSize = -1L
    // Any exception leaves the size at -1, and a reported unknown length is also non-positive, so
    // both cases hit the check below.
    try { totalSize = context.contentResolver.openAssetFileDescriptor(fileUri, "r")?.use { it.length } ?: -1L } catch (_: Exception) {}
    if (totalSize <= 0) { Log.e("NetworkService", "❌ order chunked: file size unknown"); return@withContext false }

    // چانکینگ تطبیقی بر اساس سایز فایل
    val effectiveChunkSize = if (chunkSize > 0) chunkSize
        else NetworkService.pickAdaptiveChunkSize(totalSize)

    // ۲) محاسبه تعداد چانک‌ها
    val totalChunks = ((totalSize + effectiveChunkSize - 1) / effectiveChunkSize).toInt()
    // Example: a 2,500,000-byte file with 1,048,576-byte chunks gives ceil division (2,500,000 +
    // 1,048,575) / 1,048,576 = 3 chunks.
    Log.d("NetworkService", "📦 order chunked: size=${totalSize / 1024}KB chunkSize=${effectiveChunkSize / 1024}KB totalChunks=$totalChunks")

    // 🔐 SHA-256 فایل، محاسبه سمت کلاینت
    val fileSHA256 = try { NetworkService.computeUriSha256(context, fileUri) } catch (_: Exception) { "" }
    if (fileSHA256.isBlank()) { Log.e("NetworkService", "❌ order chunked: sha256 لوکال خالی"); return@withContext false }
    Log.d("NetworkService", "🔐 order client sha256=${fileSHA256.take(16)}...")

    // ۳) handshake شروع آپلود
    val ready = InitOrderUpload(
        filename, senderUsername, senderMobile,
        receiverUsername, receiverMobile, businessType,
        totalSize, totalChunks, effectiveChunkSize.toLong(), fileSHA256, token
    )(this)
    if (!ready) { Log.e("NetworkService", "❌ order chunked: init handshake شکست خورد"); return@withContext false }

    // ۴) پرسیدن چانک‌های دریافت‌شده (resume)
    val receivedIndices = mutableSetOf<Int>()
    // A failed or non-200 status check is not fatal; the set stays empty and every chunk is
    // uploaded.
    try {
        val encoded = java.net.URLEncoder.encode(filename, "UTF-8")
        val conn = java.net.URL("${NetworkService.BASE_URL}/check_order_upload_status?fileName=$encoded")
            .openConnection() as HttpURLConnection
        conn.connectTimeout = 10000; conn.readTimeout = 10000
        conn.setRequestProperty("Authorization", "Bearer $token")
        // The token is sent both as a bearer header and as the auth_token cookie.
        conn.setRequestProperty("Cookie", "auth_token=$token")
        if (conn.responseCode == 200) {
            val resp = conn.inputStream.bufferedReader().readText()
            conn.disconnect()
            val obj = org.json.JSONObject(resp)
            if (obj.optBoolean("exists")) {
                val arr = obj.optJSONArray("receivedChunks")
                if (arr != null) for (i in 0 until arr.length()) receivedIndices.add(arr.getInt(i))
            }
        } else conn.disconnect()
        Log.d("NetworkService", "📦 order chunked: ${receivedIndices.size}/$totalChunks chunk از قبل دریافت‌شده")
    } catch (e: Exception) {
        Log.w("NetworkService", "⚠️ order: خطا در check status: ${e.message}")
    }
    // Reports resumed progress before any upload; with 1 of 3 chunks already held this gives 1 *
    // 100 / 3 = 33 percent.
    onProgress(receivedIndices.size, totalChunks, receivedIndices.size * 100 / totalChunks.coerceAtLeast(1))

    // ۵) آپلود فقط چانک‌های مفقود، یکی‌یکی با retry
    var uploaded = receivedIndices.size
    var needsFinalize = false  // true می‌شود وقتی دست‌کم یک چانک با موفقیت آپلود شود
    for (i in 0 until totalChunks) {
        if (i in receivedIndices) continue
        // Cancellation is checked before each chunk, so a chunk already in flight finishes first.
        if (isCancelled()) return@withContext false

        val ok = NetworkService.uploadOneOrderChunkWithRetry(
            context, fileUri, filename, i, totalChunks, effectiveChunkSize, token, maxRetries
        )
        // A null result stops the whole upload with false, while true or false both count as
        // progress.
        if (ok == null) { Log.e("NetworkService", "❌ order chunk $i شکست خورد"); return@withContext false }
        if (ok) needsFinalize = true
        uploaded++
        onProgress(uploaded, totalChunks, uploaded * 100 / totalChunks)
    }

    Log.d("NetworkService", "✅ order chunked upload کامل: $filename (success=$needsFinalize)")
    // The result is true only if at least one chunk call in this run returned true, so a fully
    // resumed upload returns false.
    needsFinalize
}
