/*
 * Uploads a chat file to the server in chunks and resumes chunks the server already holds. The
 * body first measures the file, reads the auth token from the local database and hashes the file
 * on the client. It then sends an init handshake and asks the server which chunk indices it
 * already has. Missing chunks are sent in ascending order through
 * NetworkService.uploadOneChunkWithRetry, with progress reported after each one, and the run stops
 * on cancellation or on a failed chunk. The reply to the last chunk becomes a
 * ChatChunkedUploadResult; if that reply has no sha256, verifyChatUploadComplete is tried, and
 * after that a result with empty paths is returned.
 */
package net.evlania.dubaiapp.network

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import net.evlania.dubaiapp.data.database.AppDatabase
import org.json.JSONObject
import java.io.File
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * آپلود تکه‌ای فایل چت از Uri.
 */
private suspend fun uploadChatFileChunkedBody(
    fileUri: Uri,
    context: Context,
    chunkSize: Int,
    filename: String,
    senderUsername: String,
    senderMobile: String,
    receiverUsername: String,
    receiverMobile: String,
    onProgress: (sentChunks: Int, totalChunks: Int, percent: Int) -> Unit,
    isCancelled: () -> Boolean,
    maxRetries: Int,
    viewOnce: Boolean,
    viewOnceKey: String
): ChatChunkedUploadResult? {

    // A file-scheme Uri is measured with File.length(). Any other Uri uses the asset descriptor
    // length, which can be -1 when the provider does not know it. Any exception also gives -1.
    val fileSize: Long = try {
        if (fileUri.scheme == ContentResolver.SCHEME_FILE && fileUri.path != null) {
            File(fileUri.path!!).length()
        } else {
            context.contentResolver
                .openAssetFileDescriptor(fileUri, "r")
                ?.use { it.length } ?: -1L
        }
    } catch (_: Exception) { -1L }

    // The chunk count cannot be derived without a positive size. A missing file-scheme path reads
    // as 0 and is rejected here too.
    if (fileSize <= 0) {
        android.util.Log.e(
            "NetworkService",
            "❌ chunked upload: file size unknown (uri=$fileUri, scheme=${fileUri.scheme})"
        )
        return null
    }

    // A chunkSize of zero or less asks pickAdaptiveChunkSize to choose one from the file size.
    val effectiveChunkSize = if (chunkSize <= 0) NetworkService.pickAdaptiveChunkSize(fileSize) else chunkSize
    // Ceiling division: 2,500,000 bytes with 1,048,576-byte chunks gives 3,548,575 / 1,048,576 = 3
    // chunks, so the last chunk is partial.
    val totalChunks = ((fileSize + effectiveChunkSize - 1) / effectiveChunkSize).toInt()

    android.util.Log.d("NetworkService",
        "📊 chat chunked: size=${fileSize / 1024}KB chunkSize=${effectiveChunkSize / 1024}KB totalChunks=$totalChunks")

    // token از دیتابیس محلی
    val token: String? = try {
        // A database failure is treated the same as a missing token.
        AppDatabase.getInstance(context).userProfileDao().getToken()
    } catch (e: Exception) {
        android.util.Log.e("NetworkService", "❌ chat chunked: خواندن token شکست خورد: ${e.message}")
        null
    }
    // Both null and blank tokens stop the upload before any network call.
    if (token.isNullOrBlank()) {
        android.util.Log.e("NetworkService", "❌ chat chunked: token یافت نشد — لطفا login کنید")
        return null
    }

    // محاسبه sha256 سمت کلاینت
    val clientSha256 = try {
        // The hash is computed before the handshake because init sends it, and the recovery step
        // reuses it.
        NetworkService.computeUriSha256(context, fileUri)
    } catch (e: Exception) {
        android.util.Log.e("NetworkService", "❌ chat chunked: محاسبه sha256 لوکال شکست خورد: ${e.message}")
        return null
    }
    if (clientSha256.isBlank()) {
        android.util.Log.e("NetworkService", "❌ chat chunked: sha256 لوکال خالی")
        return null
    }
    android.util.Log.d("NetworkService", "🔐 client sha256=${clientSha256.take(16)}...")

    // STEP 0: Init handshake
    val initOk = NetworkService.sendInitChatUpload(
        clientSha256, filename, senderUsername, senderMobile, receiverUsername, receiverMobile,
        fileSize, totalChunks, effectiveChunkSize.toLong(), token
    )
    // When the handshake fails, no chunk has been sent and the caller gets null.
    if (!initOk) {
        android.util.Log.e("NetworkService", "❌ chat chunked: init handshake شکست خورد")
        return null
    }

    // check existing chunks
    val receivedChunks = mutableSetOf<Int>()
    // The status check is best effort. Failures only log a warning, and the loop then skips only
    // the indices collected so far, which is normally none.
    try {
        val statusUrl = "${NetworkService.BASE_URL}/check_chat_upload_status" +
                "?fileName=${URLEncoder.encode(filename, "UTF-8")}" +
                "&senderMobile=${URLEncoder.encode(senderMobile, "UTF-8")}" +
                "&receiverMobile=${URLEncoder.encode(receiverMobile, "UTF-8")}"
        val conn = (URL(statusUrl).openConnection() as HttpURLConnection).apply {
            connectTimeout = 10_000
            readTimeout = 10_000
            // The token goes both in the Bearer header and in the auth_token cookie.
            setRequestProperty("Authorization", "Bearer $token")
            setRequestProperty("Cookie", "auth_token=$token")
        }
        if (conn.responseCode == 200) {
            val respText = InputStreamReader(conn.inputStream, Charsets.UTF_8).buffered().readText()
            conn.disconnect()
            val statusJson = JSONObject(respText)
            // Indices are read only when the server reports exists=true.
            if (statusJson.optBoolean("exists")) {
                val arr = statusJson.optJSONArray("receivedChunks")
                if (arr != null) for (i in 0 until arr.length()) receivedChunks.add(arr.getInt(i))
            }
        } else {
            conn.disconnect()
        }
        // The missing count is used only for the log line.
        val missing = (0 until totalChunks).count { it !in receivedChunks }
        android.util.Log.d("NetworkService",
            "📊 chunked: ${receivedChunks.size}/$totalChunks chunk از قبل دریافت‌شده (missing=$missing)")
    } catch (e: Exception) {
        android.util.Log.w("NetworkService", "⚠️ خطا در check status — از ابتدا شروع می‌شه: ${e.message}")
    }

    // Initial progress counts chunks the server already has. For example, 3 of 8 gives 300/8 = 37
    // percent.
    onProgress(receivedChunks.size, totalChunks,
        receivedChunks.size * 100 / totalChunks.coerceAtLeast(1))

    // Upload missing chunks
    var lastResponseBody = ""
    var successfulChunks = receivedChunks.size
    for (chunkIndex in 0 until totalChunks) {
        if (chunkIndex in receivedChunks) continue
        // Cancellation is checked only between chunks, so a chunk in flight finishes first. Chunks
        // the server already received stay there for a later resume.
        if (isCancelled()) {
            android.util.Log.w("NetworkService",
                "⏸️ آپلود توسط کاربر متوقف شد در chunk $chunkIndex/$totalChunks")
            return null
        }

        // The helper owns the retry loop. A null result means every attempt up to maxRetries
        // failed.
        val result = NetworkService.uploadOneChunkWithRetry(
            context = context,
            fileUri = fileUri,
            filename = filename,
            chunkIdx = chunkIndex,
            totalChunks = totalChunks,
            chunkSize = effectiveChunkSize,
            senderUsername = senderUsername,
            senderMobile = senderMobile,
            receiverUsername = receiverUsername,
            receiverMobile = receiverMobile,
            maxRetries = maxRetries,
            token = token,
            viewOnce = viewOnce,
            viewOnceKey = viewOnceKey
        )
        // One failed chunk ends the whole upload. Chunks sent before it stay on the server and are
        // skipped on the next run.
        if (result == null) {
            android.util.Log.e("NetworkService",
                "❌ chunk $chunkIndex شکست خورد بعد از $maxRetries تلاش")
            return null
        }
        // With 5 of 8 chunks done, integer division gives 500/8 = 62 percent.
        successfulChunks++
        onProgress(successfulChunks, totalChunks,
            if (totalChunks > 0) successfulChunks * 100 / totalChunks else 0)
        // Only the last successful chunk's body is kept, because that reply is expected to carry
        // the completion data.
        lastResponseBody = result
    }

    android.util.Log.d("NetworkService", "✅ chunked upload کامل: $filename")

    // Parse last chunk response
    val parsed: ChatChunkedUploadResult? = try {
        // If this run sent no chunks because all were already received, the body is empty and
        // JSONObject throws. The catch then yields null and leads into recovery.
        val respJson = JSONObject(lastResponseBody)
        if (!respJson.optBoolean("complete")) {
            android.util.Log.w("NetworkService",
                "⚠️ chunk آخر complete=false: $lastResponseBody")
            null
        } else {
            // The server summary is split into lines and logged under its own tag.
            val summary = respJson.optString("server_summary")
            if (summary.isNotBlank()) {
                for (line in summary.split("\n")) {
                    android.util.Log.d("ChatUploadServer", line)
                }
            }
            // Missing numeric fields fall back to the local size, chunk size and count. Missing
            // string fields become empty strings through optString.
            ChatChunkedUploadResult(
                filePath = respJson.optString("file_path"),
                fileSize = respJson.optLong("file_size", fileSize),
                sha256 = respJson.optString("sha256"),
                chunkSize = respJson.optLong("chunk_size", effectiveChunkSize.toLong()),
                totalChunks = respJson.optInt("total_chunks", totalChunks),
                chunkPath = respJson.optString("chunk_path"),
                manifestPath = respJson.optString("manifest_path"),
                manifestFileName = respJson.optString("manifest_file_name"),
                fileToken = respJson.optString("file_token"),
                publisherUsername = respJson.optString("publisher_username")
            )
        }
    } catch (parseErr: Exception) {
        android.util.Log.w("NetworkService",
            "⚠️ parse response آخر شکست خورد: ${parseErr.message}")
        null
    }

    // A parsed result is accepted only if it carries a server sha256. Otherwise the code tries
    // recovery.
    if (parsed != null && parsed.sha256.isNotBlank()) return parsed

    // recovery via verify_chat_upload_complete
    android.util.Log.d("NetworkService",
        "🔄 chunked: تلاش recovery — verify_chat_upload_complete")
    // Recovery identifies the upload by file name and both mobiles, and passes the client hash,
    // size and chunk size.
    val recovered = NetworkService.verifyChatUploadComplete(
        filename, senderMobile, receiverMobile, clientSha256, token, fileSize, effectiveChunkSize
    )
    if (recovered != null) {
        android.util.Log.d("NetworkService",
            "✅ recovery موفق — sha256=${recovered.sha256.take(16)}...")
        return recovered
    }
    android.util.Log.w("NetworkService",
        "⚠️ recovery شکست — fallback به نتیجه‌ی بدون sha256")

    // This final fallback is non-null but has an empty sha256 and empty paths, so callers can tell
    // it apart only by those fields. The fields not listed take the constructor's defaults.
    return ChatChunkedUploadResult(
        filePath = "", fileSize = fileSize, sha256 = "",
        chunkSize = effectiveChunkSize.toLong(), totalChunks = totalChunks,
        chunkPath = "", manifestPath = "", manifestFileName = ""
    )
}

/** NetworkService's entry to the chunked chat-file upload above. */
suspend fun NetworkService.uploadChatFileChunked(
    fileUri: Uri, context: Context, chunkSize: Int, filename: String,
    senderUsername: String, senderMobile: String, receiverUsername: String, receiverMobile: String,
    onProgress: (sentChunks: Int, totalChunks: Int, percent: Int) -> Unit, isCancelled: () -> Boolean,
    maxRetries: Int, viewOnce: Boolean, viewOnceKey: String
): ChatChunkedUploadResult? = uploadChatFileChunkedBody(fileUri, context, chunkSize, filename, senderUsername,
    senderMobile, receiverUsername, receiverMobile, onProgress, isCancelled, maxRetries, viewOnce, viewOnceKey)
