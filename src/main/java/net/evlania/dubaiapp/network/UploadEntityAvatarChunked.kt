/*
 * Uploads an entity's avatar image to the server in chunks and returns the URL that a chunk
 * response reports. The file's name, size and SHA-256 are worked out first, and files with an
 * unknown size, a size of zero or a size over 5 MB are rejected. An init POST announces the
 * upload, and then a status GET lists any chunks the server already holds so that only the missing
 * ones are sent. Each missing chunk goes through NetworkService's per-chunk retry helper, and
 * isCancelled is polled between chunks. A null result means the upload failed or was cancelled.
 */
package net.evlania.dubaiapp.network

import android.content.Context
import android.net.Uri
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

/**
 * Upload chunked برای تصویر پروفایل یک entity.
 *
 * - init  → POST `{ <idParam>, fileName, totalSize, totalChunks, chunkSize, expectedSha256 }`
 * - status → GET `?fileName=&<idParam>=` → `receivedChunks`
 * - chunk  → هر chunk با retry از طریق `uploadOneEntityAvatarChunkWithRetry`
 */
private suspend fun uploadEntityAvatarChunked(
    token: String,
    entity: String,
    idValue: String,
    idParam: String,
    context: Context,
    fileUri: Uri,
    chunkSize: Int = 0,
    initPath: String,
    statusPath: String,
    chunkPath: String,
    maxRetries: Int = NetworkService.DRIVER_CHUNK_MAX_RETRIES,
    onProgress: (uploaded: Int, total: Int, progress: Int) -> Unit,
    isCancelled: () -> Boolean,
): String? {
    if (token.isEmpty()) {
        NetworkService.logError("upload${entity}AvatarChunked: توکن خالیه")
        return null
    }
    if (idValue.isEmpty()) {
        NetworkService.logError("upload${entity}AvatarChunked: $idParam خالیه")
        return null
    }

    // The name is chosen in this order: the provider's DISPLAY_NAME, then the URI's last path
    // segment, then "avatar.jpg". A DISPLAY_NAME that is missing or null falls through to the next
    // choice, and any exception jumps straight to "avatar.jpg".
    val fileName = try {
        context.contentResolver.query(fileUri, null, null, null, null)?.use { c ->
            val idx = c.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
            if (c.moveToFirst() && idx >= 0) c.getString(idx) else null
        } ?: fileUri.lastPathSegment ?: "avatar.jpg"
    } catch (_: Exception) { "avatar.jpg" }

    // A descriptor length of zero or less is mapped to -1, as is a null descriptor or an
    // exception, so the check below rejects all of these cases together.
    val totalSize = try {
        context.contentResolver.openAssetFileDescriptor(fileUri, "r")?.use { afd ->
            if (afd.length > 0) afd.length else -1L
        } ?: -1L
    } catch (_: Exception) { -1L }
    if (totalSize <= 0L) {
        Log.e("NetworkService", "❌ $entity avatar: file size unknown")
        return null
    }
    // The limit is 5,242,880 bytes.
    if (totalSize > 5L * 1024 * 1024) {
        Log.e("NetworkService", "❌ $entity avatar: حجم > 5MB")
        return null
    }

    val actualChunkSize = if (chunkSize > 0) chunkSize else NetworkService.pickAdaptiveChunkSize(totalSize)
    // This is ceiling division. For example, 5,000,000 bytes with a chunk size of 1,048,576 gives
    // 6,048,575 / 1,048,576 = 5 chunks, and the last of them is partial.
    val totalChunks = ((totalSize + actualChunkSize - 1) / actualChunkSize).toInt()

    Log.d("NetworkService", "🖼️ $entity avatar chunked: $idParam=$idValue size=${totalSize/1024}KB chunks=$totalChunks file=$fileName")

    // 1) SHA-256 لوکال
    val expectedSha256 = try {
        NetworkService.computeUriSha256(context, fileUri)
    } catch (_: Exception) { "" }
    // A hash that throws during computation also ends up blank here, so the upload stops before
    // any request is made.
    if (expectedSha256.isBlank()) {
        Log.e("NetworkService", "❌ $entity avatar: sha256 لوکال خالی")
        return null
    }

    // 2) Init handshake
    val initOk = try {
        val payload = JSONObject().apply {
            put(idParam, idValue)
            put("fileName", fileName)
            put("totalSize", totalSize)
            put("totalChunks", totalChunks)
            // The chunk size is sent as a long, while totalChunks is sent as an int.
            put("chunkSize", actualChunkSize.toLong())
            put("expectedSha256", expectedSha256)
        }
        val body = payload.toString()
        val url = URL("${NetworkService.BASE_URL}/$initPath")
        val conn = url.openConnection() as HttpURLConnection
        conn.apply {
            requestMethod = "POST"
            doOutput = true
            connectTimeout = 15000
            readTimeout = 15000
            setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            setRequestProperty("Authorization", "Bearer $token")
            // The token is sent both as a Bearer header and as an auth_token cookie.
            setRequestProperty("Cookie", "auth_token=$token")
        }
        try {
            conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            val code = conn.responseCode
            if (code != 200) {
                // The error body is read on a best-effort basis and cut to 200 characters for the
                // log. Only the status code decides the result.
                val err = runCatching { conn.errorStream?.bufferedReader()?.use { it.readText() } }.getOrNull()
                Log.e("NetworkService", "❌ $initPath HTTP $code: ${err?.take(200)}")
                false
            } else {
                // The success body is read and then thrown away.
                conn.inputStream.bufferedReader().use { it.readText() }
                true
            }
        } finally {
            conn.disconnect()
        }
    } catch (e: Exception) {
        Log.e("NetworkService", "❌ $initPath error: ${e.message}")
        false
    }
    if (!initOk) {
        Log.e("NetworkService", "❌ $entity avatar: init handshake شکست خورد")
        return null
    }

    // 3) Resume: check receivedChunks
    val receivedIndices = mutableSetOf<Int>()
    // The connection is declared outside the try so that the catch can still disconnect it.
    var statusConn: HttpURLConnection? = null
    try {
        val url = URL("${NetworkService.BASE_URL}/$statusPath?fileName=${URLEncoder.encode(fileName,"UTF-8")}&$idParam=${URLEncoder.encode(idValue,"UTF-8")}")
        val conn = url.openConnection() as HttpURLConnection
        statusConn = conn
        conn.apply {
            connectTimeout = 10000
            readTimeout = 10000
            setRequestProperty("Authorization", "Bearer $token")
            setRequestProperty("Cookie", "auth_token=$token")
        }
        // A failure here is not fatal. If the status call fails, receivedIndices stays empty and
        // every chunk is uploaded.
        if (conn.responseCode == 200) {
            val body = conn.inputStream.bufferedReader().use { it.readText() }
            conn.disconnect()
            val json = JSONObject(body)
            // Indices are gathered only when the server reports that exists is true.
            if (json.optBoolean("exists")) {
                json.optJSONArray("receivedChunks")?.let { arr ->
                    for (i in 0 until arr.length()) receivedIndices.add(arr.getInt(i))
                }
            }
        } else conn.disconnect()
    } catch (e: Exception) {
        statusConn?.disconnect()
        Log.w("NetworkService", "⚠️ $entity avatar: خطا در check status: ${e.message}")
    }
    // The helper receives the mutable set, so any change it makes alters which chunks the loop
    // below skips.
    resendLastChunkIfAllReceived(receivedIndices, totalChunks)
    // For example, 3 of 8 chunks already received gives 300 / 8 = 37 percent, because the division
    // is integer division.
    onProgress(receivedIndices.size, totalChunks, (receivedIndices.size * 100) / totalChunks.coerceAtLeast(1))

    // 4) Upload chunks با retry
    var lastResultUrl: String? = null
    // The count starts from the resumed chunks, so the progress figure carries on from them.
    var uploaded = receivedIndices.size
    for (i in 0 until totalChunks) {
        if (receivedIndices.contains(i)) continue
        // Cancellation is checked only between chunks. A chunk that is already uploading is not
        // stopped.
        if (isCancelled()) {
            Log.w("NetworkService", "⏸️ $entity avatar: متوقف شد در chunk $i/$totalChunks")
            return null
        }
        val result = NetworkService.uploadOneEntityAvatarChunkWithRetry(
            context = context,
            fileUri = fileUri,
            filename = fileName,
            idParam = idParam,
            idValue = idValue,
            chunkIdx = i,
            totalChunks = totalChunks,
            chunkSize = actualChunkSize,
            token = token,
            chunkPath = chunkPath,
            entity = entity,
            maxRetries = maxRetries,
        )
        // A null result after all retries abandons the whole upload, and the chunks after it are
        // not tried.
        if (result == null) {
            Log.e("NetworkService", "❌ $entity avatar chunk $i شکست خورد")
            return null
        }
        // An empty string counts as a successful chunk that carries no URL, so any earlier URL is
        // kept.
        if (result.isNotEmpty()) lastResultUrl = result
        uploaded++
        onProgress(uploaded, totalChunks, (uploaded * 100) / totalChunks)
    }

    Log.d("NetworkService", "✅ $entity avatar chunked upload کامل: $fileName → $lastResultUrl")
    // This is null when no uploaded chunk returned a URL.
    return lastResultUrl
}
