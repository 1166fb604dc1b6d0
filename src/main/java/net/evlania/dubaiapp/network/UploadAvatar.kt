/*
 * Uploads an avatar image from a content Uri in chunks and returns the URL the server reports, or
 * null on any failure or cancellation. It first resolves a file name, byte size, chunk size and
 * local SHA-256, and rejects empty tokens, unknown sizes and files over 5MB. It then performs the
 * avatar init handshake. A status request lists the chunks the server already holds, and the loop
 * sends only the missing indices in order, each through the retrying single-chunk helper. Progress
 * counts already-held chunks as done.
 */
package net.evlania.dubaiapp.network

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * آپلود chunked آواتار
 *
 * مسیر مستقل از status:
 * - بدون init_status_upload
 * - بدون markDone
 */
suspend fun uploadAvatar(
    token: String,
    context: Context,
    fileUri: android.net.Uri,
    chunkSize: Int,
    onProgress: (current: Int, total: Int, pct: Int) -> Unit,
    isCancelled: () -> Boolean,
    maxRetries: Int
): String? = withContext(Dispatchers.IO) {
    var fileName = "avatar.jpg"
    if (token.isEmpty()) {
        NetworkService.logError("uploadAvatar: توکن خالیه! کاربر لاگین نکرده")
        return@withContext null
    }
    try {
        val displayName = context.contentResolver.query(fileUri, null, null, null, null)?.use { c ->
            val idx = c.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
            if (c.moveToFirst() && idx >= 0) c.getString(idx) else null
        }
        // Fallback order is the provider's display name, then the Uri's last path segment, then
        // avatar.jpg, which also stays if the query throws.
        fileName = displayName ?: fileUri.lastPathSegment ?: fileName
    } catch (e: Exception) {
        // نام پیش‌فرض باقی می‌ماند
    }

    val totalSize = try {
        // A null descriptor, an unknown length of -1 or an exception all give -1, which the size
        // check below rejects.
        context.contentResolver.openAssetFileDescriptor(fileUri, "r")?.use { it.length } ?: -1L
    } catch (e: Exception) { -1L }
    if (totalSize <= 0) { android.util.Log.e("NetworkService", "❌ avatar chunked: file size unknown"); return@withContext null }
    // سقف حجم آواتار 5MB — فایل بزرگ‌تر پیش از init رد می‌شود
    if (totalSize > 5L * 1024 * 1024) { android.util.Log.e("NetworkService", "❌ avatar chunked: حجم > 5MB"); return@withContext null }

    // A non-positive chunkSize selects the adaptive size for this file.
    val resolvedChunkSize = if (chunkSize > 0) chunkSize else NetworkService.pickAdaptiveChunkSize(totalSize)
    // Ceiling division: 2,500,000 bytes with 1,048,576-byte chunks gives (2,500,000 + 1,048,575) /
    // 1,048,576 = 3 chunks, the last one partial.
    val totalChunks       = ((totalSize + resolvedChunkSize - 1) / resolvedChunkSize).toInt()
    android.util.Log.d("NetworkService",
        "🖼️ avatar chunked: size=${totalSize/1024}KB chunkSize=${resolvedChunkSize/1024}KB totalChunks=$totalChunks file=$fileName")

    // A hashing exception becomes an empty string, so both failure paths end at the blank check.
    val clientSha256 = try { NetworkService.computeUriSha256(context, fileUri) } catch (e: Exception) { "" }
    if (clientSha256.isBlank()) {
        android.util.Log.e("NetworkService", "❌ avatar chunked: sha256 لوکال خالی"); return@withContext null
    }
    android.util.Log.d("NetworkService", "🔐 avatar client sha256=${clientSha256.take(16)}...")

    // init handshake آواتار
    val ready = NetworkService.sendInitAvatarUpload(clientSha256, fileName, totalSize, totalChunks, resolvedChunkSize.toLong(), token)
    if (!ready) { android.util.Log.e("NetworkService", "❌ avatar chunked: init handshake شکست خورد"); return@withContext null }

    // Smart Resume — چک chunkهای دریافت‌شده در سرور تا دوباره فرستاده نشوند
    val alreadyReceived = mutableSetOf<Int>()
    // Any failure here, including a non-200 reply or a missing exists flag, leaves the set empty
    // so every chunk is sent.
    try {
        val encodedFileName = java.net.URLEncoder.encode(fileName, "UTF-8")
        val statusConn = (java.net.URL("${NetworkService.BASE_URL}/check_avatar_upload_status?fileName=$encodedFileName")
            .openConnection() as java.net.HttpURLConnection).apply {
            connectTimeout = 10000
            readTimeout    = 10000
            setRequestProperty("Authorization", "Bearer $token")
            setRequestProperty("Cookie", "auth_token=$token")
        }
        if (statusConn.responseCode == 200) {
            val body = statusConn.inputStream.bufferedReader().readText()
            statusConn.disconnect()
            val json = JSONObject(body)
            if (json.optBoolean("exists")) {
                val arr = json.optJSONArray("receivedChunks")
                if (arr != null) for (i in 0 until arr.length()) alreadyReceived.add(arr.getInt(i))
            }
        } else statusConn.disconnect()
        android.util.Log.d("NetworkService",
            "🖼️ avatar chunked: ${alreadyReceived.size}/$totalChunks chunk از قبل دریافت‌شده")
    } catch (e: Exception) {
        android.util.Log.w("NetworkService",
            "⚠️ avatar: خطا در check status — از ابتدا شروع: ${e.message}")
    }
    resendLastChunkIfAllReceived(alreadyReceived, totalChunks)
    // Initial progress with 2 of 5 chunks already held reports (2, 5, 40); coerceAtLeast guards
    // the division.
    onProgress(alreadyReceived.size, totalChunks, alreadyReceived.size * 100 / totalChunks.coerceAtLeast(1))

    var uploadedCount = alreadyReceived.size
    var finalUrl: String? = null

    for (i in 0 until totalChunks) {
        if (i in alreadyReceived) continue
        // Cancellation is checked only between chunks, so a chunk in flight finishes first; the
        // method then returns null.
        if (isCancelled()) {
            android.util.Log.w("NetworkService", "⏸️ avatar: آپلود توسط کاربر متوقف شد در chunk $i/$totalChunks")
            return@withContext null
        }
        val chunkUrl = NetworkService.uploadOneAvatarChunkWithRetry(
            context, fileUri, fileName, i, totalChunks, resolvedChunkSize, token, maxRetries)
        // Null from the helper means all maxRetries attempts failed, and the whole upload is
        // abandoned.
        if (chunkUrl == null) {
            android.util.Log.e("NetworkService", "❌ avatar chunk $i شکست خورد بعد از $maxRetries تلاش"); return@withContext null
        }
        // An empty result is still a success but leaves the URL unchanged, and the last non-empty
        // one wins. At least one chunk is always sent, so a URL can be returned.
        if (chunkUrl.isNotEmpty()) finalUrl = chunkUrl
        uploadedCount++
        onProgress(uploadedCount, totalChunks, uploadedCount * 100 / totalChunks)
    }

    android.util.Log.d("NetworkService", "✅ avatar chunked upload کامل: $fileName → $finalUrl")
    finalUrl
}
