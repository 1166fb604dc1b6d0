/*
 * Groups the app's network helpers in one singleton: the application context and logging, hashing
 * and file utilities, and thin suspend wrappers that forward to top-level functions of the same
 * package. Chunked uploads read a byte range of a content Uri with readChunk, hash it with SHA-1
 * and POST it as multipart form data, backing off exponentially between attempts. Resumable
 * downloads keep the indices of finished chunks as a JSON array on disk and recheck written pieces
 * with verifyChunkOnDisk. appContext stays null until init is called.
 */
package net.evlania.dubaiapp.network

import android.content.Context
import android.net.Uri
import android.util.Log
import java.io.File
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * ═══════════════════════════════════════════════════════════════
 *  NetworkService — سرویس ارتباط با سرور
 * ═══════════════════════════════════════════════════════════════
 */
object NetworkService {

    val BASE_URL   = "https://service.example/api"

    private const val TAG = "NetworkService"

    const val DRIVER_CHUNK_MAX_RETRIES = 3

    /**
     * Holds the application context rather than an Activity, so the long-lived singleton does not
     * keep a screen alive; only init can set it.
     */
    var appContext: Context? = null
        private set

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun logDebug(message: String) {
        Log.d(TAG, message)
    }

    fun logError(message: String, e: Throwable? = null) {
        Log.e(TAG, message, e)
    }

    /**
     * One manifest entry: chunk position, expected SHA-1 hex and byte length, the values
     * verifyChunkOnDisk checks against.
     */
    data class ApkChunkPiece(val index: Int, val sha1: String, val size: Long)

    data class ApkChunkManifest(
        val fileName: String, val totalSize: Long, val chunkSize: Long,
        val totalChunks: Int, val fullSha256: String, val chunks: List<ApkChunkPiece>
    )

    data class DownloadInfo(val size: Long, val sha256: String, val chunkSize: Int, val totalChunks: Int)

    /**
     * Lowercase hex with two digits per byte, so a SHA-1 digest is always 40 characters; byte 0x0a
     * becomes "0a".
     */
    fun sha1Hex(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-1").digest(bytes).joinToString("") { "%02x".format(it) }

    /**
     * Streams the file in 64 KiB blocks, so memory use stays fixed whatever the file size; the
     * result is 64 lowercase hex characters.
     */
    fun sha256HexOfFile(file: File): String {
        val md = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(64 * 1024)
            var n: Int
            // Only the first n bytes of the buffer are hashed because the final read is usually
            // partial; -1 ends the loop.
            while (input.read(buffer).also { n = it } != -1) md.update(buffer, 0, n)
        }
        return md.digest().joinToString("") { "%02x".format(it) }
    }

    fun computeFileSha256(file: File): String = sha256HexOfFile(file)

    /** بایت‌های [offset, offset+size) از Uri؛ null اگر خوانده نشود یا چیزی نماند. */
    fun readChunk(context: Context, uri: Uri, offset: Long, size: Int): ByteArray? {
        try {
            // If the resolver gives no stream, the use block is skipped and the method falls
            // through to the null at the end.
            context.contentResolver.openInputStream(uri)?.use { input ->
                var toSkip = offset
                while (toSkip > 0) {
                    val skipped = input.skip(toSkip)
                    // skip may return 0 without being at the end; reading one byte tells a stalled
                    // skip from end of stream, and that byte counts as one skipped.
                    if (skipped > 0) toSkip -= skipped
                    else if (input.read() == -1) return null
                    else toSkip--
                }
                val buf = ByteArray(size)
                var read = 0
                // A single read may return fewer bytes than asked, so it loops until the buffer is
                // full or the stream ends.
                while (read < size) {
                    val n = input.read(buf, read, size - read)
                    if (n < 0) break
                    read += n
                }
                // Trims to the bytes actually read: for a 600 KiB file with 256 KiB chunks, index
                // 2 starts at 512 KiB and yields 88 KiB; an offset at or past the end yields null.
                return if (read > 0) buf.copyOf(read) else null
            }
        } catch (e: Exception) {
            logError("readChunk failed", e)
        }
        return null
    }

    /**
     * Up to 5 MiB uses 256 KiB chunks, up to 50 MiB uses 1 MiB, larger files 4 MiB; a 20 MiB file
     * gives 20 chunks of 1 MiB.
     */
    fun pickAdaptiveChunkSize(fileSize: Long): Int = when {
        fileSize <= 5L * 1024 * 1024 -> 256 * 1024
        fileSize <= 50L * 1024 * 1024 -> 1024 * 1024
        else -> 4 * 1024 * 1024
    }

    /**
     * Trims spaces, turns backslashes into slashes and drops leading slashes: " \\media\\a.jpg"
     * becomes "media/a.jpg".
     */
    fun processPath(path: String): String = path.trim().replace("\\", "/").trimStart('/')

    /**
     * A missing file, unreadable text or malformed JSON all give an empty set, so the transfer
     * then restarts from chunk zero; repeated indices collapse in the set.
     */
    fun loadProgressChunks(file: File): Set<Int> = try {
        if (!file.exists()) emptySet()
        else JSONArray(file.readText()).let { arr -> (0 until arr.length()).map { arr.getInt(it) }.toSet() }
    } catch (e: Exception) {
        emptySet()
    }

    fun saveProgressChunks(file: File, chunks: Set<Int>) {
        try {
            // Indices are written sorted; a write error is only logged, so the saved progress can
            // lag behind what is on disk.
            file.writeText(JSONArray(chunks.sorted()).toString())
        } catch (e: Exception) {
            logError("saveProgressChunks failed", e)
        }
    }

    fun verifyChunkOnDisk(raf: RandomAccessFile, offset: Long, size: Long, sha1: String): Boolean = try {
        // A range ending past the current file length means the chunk is not fully written yet,
        // which counts as not verified.
        if (offset + size > raf.length()) false
        else {
            val buf = ByteArray(size.toInt())
            // seek and readFully must run as one step; anything else that locks the same raf
            // cannot move the file pointer between them.
            synchronized(raf) {
                raf.seek(offset)
                raf.readFully(buf)
            }
            // Comparison ignores case, so an uppercase hex digest in the manifest also matches.
            sha1Hex(buf).equals(sha1, ignoreCase = true)
        }
    } catch (e: Exception) {
        false
    }

    /**
     * These wrappers call top-level functions with the same names; the package-qualified name is
     * needed because inside the object the member itself would be resolved and call itself.
     */
    suspend fun getData(endpoint: String): String = net.evlania.dubaiapp.network.getData(endpoint)

    suspend fun downloadFile(fileLink: String): ByteArray = downloadFileBody(fileLink)

    suspend fun downloadImages(fileLink: String): ByteArray = downloadImagesBody(fileLink)

    suspend fun downloadVideo(fileLink: String): ByteArray = net.evlania.dubaiapp.network.downloadVideo(fileLink)

    suspend fun getBusinessesByCategory(category: String, page: Int, limit: Int): String =
        net.evlania.dubaiapp.network.getBusinessesByCategory(category, page, limit)

    suspend fun fetchTrendingGifs(limit: Int, token: String): String =
        net.evlania.dubaiapp.network.fetchTrendingGifs(limit, token)

    suspend fun searchGifs(query: String, limit: Int, token: String): String =
        net.evlania.dubaiapp.network.searchGifs(query, limit, token)

    suspend fun fetchStickerPacks(token: String): String = net.evlania.dubaiapp.network.fetchStickerPacks(token)

    suspend fun commandOrder(invoiceNumber: String, status: String, return_reason: String?): Boolean =
        net.evlania.dubaiapp.network.commandOrder(invoiceNumber, status, return_reason)

    suspend fun deleteAvatar(token: String): Boolean = net.evlania.dubaiapp.network.deleteAvatar(token)

    suspend fun uploadAvatar(
        token: String, context: Context, fileUri: Uri, chunkSize: Int,
        onProgress: (current: Int, total: Int, pct: Int) -> Unit, isCancelled: () -> Boolean, maxRetries: Int
    ): String? = net.evlania.dubaiapp.network.uploadAvatar(token, context, fileUri, chunkSize, onProgress, isCancelled, maxRetries)

    suspend fun uploadOrderFile(
        token: String, context: Context, fileUri: Uri, chunkSize: Int, filename: String,
        senderUsername: String, senderMobile: String, receiverUsername: String, receiverMobile: String,
        businessType: String, onProgress: (currentChunk: Int, totalChunks: Int, percent: Int) -> Unit,
        isCancelled: () -> Boolean, maxRetries: Int
    ): Boolean = net.evlania.dubaiapp.network.uploadOrderFile(
        token, context, fileUri, chunkSize, filename, senderUsername, senderMobile,
        receiverUsername, receiverMobile, businessType, onProgress, isCancelled, maxRetries
    )

    suspend fun downloadApkChunked(
        filename: String, outputFile: File, onProgress: (Int, Int, Int) -> Unit,
        isCancelled: () -> Boolean, maxRetries: Int = 5
    ): Boolean = net.evlania.dubaiapp.network.downloadApkChunked(filename, outputFile, onProgress, isCancelled, maxRetries)

    suspend fun downloadStatusFileChunked(
        mediaUrl: String, targetFile: File, token: String,
        onProgress: (Int, Int, Int) -> Unit = { _, _, _ -> }, isCancelled: () -> Boolean = { false }, maxRetries: Int = 2
    ): Boolean = net.evlania.dubaiapp.network.downloadStatusFileChunked(mediaUrl, targetFile, token, onProgress, isCancelled, maxRetries)

    /**
     * The top-level function takes baseUrl before outputFile, so the arguments are reordered here.
     */
    suspend fun downloadAvatarChunked(avatarPath: String, outputFile: File, token: String, baseUrl: String): Boolean =
        net.evlania.dubaiapp.network.downloadAvatarChunked(avatarPath, baseUrl, outputFile, token)

    /**
     * Forwards to a body function whose parameter order differs, with maxRetries first.
     */
    suspend fun downloadOneApkChunkWithRetry(
        filename: String, chunkIdx: Int, expectedSha1: String, expectedSize: Long,
        raf: RandomAccessFile, offset: Long, maxRetries: Int
    ): Boolean = downloadOneApkChunkWithRetryBody(maxRetries, filename, chunkIdx, expectedSize, expectedSha1, raf, offset)

    fun verifyChatUploadComplete(
        fileName: String, senderMobile: String, receiverMobile: String, expectedSha256: String,
        token: String, totalSize: Long, effectiveChunkSize: Int
    ): ChatChunkedUploadResult? = verifyChatUploadCompleteBlock(
        totalSize, effectiveChunkSize, token, fileName, senderMobile, receiverMobile, expectedSha256
    )

    // ════════════════════════════════════════════════════════════
    //  UPLOAD MUSIC / ORDER CHUNK — آپلود یک قطعه با تلاش مجدد
    // ════════════════════════════════════════════════════════════

    suspend fun uploadOneMusicChunkWithRetry(
        context: Context, fileUri: Uri, filename: String, chunkIdx: Int, totalChunks: Int,
        chunkSize: Int, token: String, maxRetries: Int, uploadType: String, folderName: String
    ): String? {
        // null from postChunkWithRetry, meaning an unreadable chunk or every attempt failed, is
        // passed on unchanged.
        val resp = postChunkWithRetry(
            context, fileUri, "upload_music_chunk",
            listOf("fileName" to filename, "chunkIndex" to "$chunkIdx", "totalChunks" to "$totalChunks",
                "uploadType" to uploadType, "folderName" to folderName),
            chunkIdx, chunkSize, token, maxRetries
        ) ?: return null
        // A body that is not JSON is treated as an empty object, so a 200 reply then counts as an
        // accepted middle chunk.
        val json = try { JSONObject(resp) } catch (_: Exception) { JSONObject() }
        // The URL is returned only when the server reports the file complete; "" means the chunk
        // was accepted but the file is not finished.
        return if (json.optBoolean("complete")) json.optString("url", "") else ""
    }

    /**
     * Gives true after an HTTP 200 and null otherwise; it never returns false.
     */
    suspend fun uploadOneOrderChunkWithRetry(
        context: Context, fileUri: Uri, filename: String, chunkIdx: Int, totalChunks: Int,
        chunkSize: Int, token: String, maxRetries: Int
    ): Boolean? = postChunkWithRetry(
        context, fileUri, "upload_order_chunk",
        listOf("fileName" to filename, "chunkIndex" to "$chunkIdx", "totalChunks" to "$totalChunks"),
        chunkIdx, chunkSize, token, maxRetries
    )?.let { true }

    /** پاسخ سرور در HTTP 200، وگرنه null پس از maxRetries تلاش. */
    private suspend fun postChunkWithRetry(
        context: Context, fileUri: Uri, path: String, fields: List<Pair<String, String>>,
        chunkIdx: Int, chunkSize: Int, token: String, maxRetries: Int
    ): String? = withContext(Dispatchers.IO) {
        for (attempt in 0 until maxRetries) {
            var active: HttpURLConnection? = null
            try {
                // Chunk k starts at k * chunkSize; if it cannot be read the whole call returns
                // null at once without using the remaining attempts.
                val bytes = readChunk(context, fileUri, chunkIdx.toLong() * chunkSize, chunkSize)
                    ?: return@withContext null
                // The boundary mixes the current time and the chunk index, so each attempt gets
                // its own separator.
                val boundary = "Boundary-${System.currentTimeMillis()}-$chunkIdx"
                val conn = URL("$BASE_URL/$path").openConnection() as HttpURLConnection
                active = conn
                conn.apply {
                    requestMethod  = "POST"
                    doOutput       = true
                    connectTimeout = 15_000
                    readTimeout    = 60_000
                    setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
                    setRequestProperty("Authorization", "Bearer $token")
                    // The token is sent both as a bearer header and as an auth_token cookie.
                    setRequestProperty("Cookie", "auth_token=$token")
                }
                conn.outputStream.use { stream ->
                    fun writeStr(s: String) = stream.write(s.toByteArray(Charsets.UTF_8))
                    // The checksum field is added after the caller's fields and is the SHA-1 of
                    // exactly the bytes sent, so a short last chunk is hashed at its real length.
                    for ((key, value) in fields + ("checksum" to sha1Hex(bytes))) {
                        writeStr("--$boundary\r\nContent-Disposition: form-data; name=\"$key\"\r\n\r\n$value\r\n")
                    }
                    writeStr("--$boundary\r\nContent-Disposition: form-data; name=\"chunk\"; filename=\"chunk_$chunkIdx\"\r\n")
                    writeStr("Content-Type: application/octet-stream\r\n\r\n")
                    stream.write(bytes)
                    writeStr("\r\n--$boundary--\r\n")
                    stream.flush()
                }
                val code = conn.responseCode
                // If reading the body throws, as the input stream does for error codes, the reply
                // becomes "" and only the status code is used.
                val resp = try { conn.inputStream.bufferedReader().readText() } catch (_: Exception) { "" }
                conn.disconnect()
                // Only 200 counts as success; any other code, including other 2xx codes, is logged
                // and retried.
                if (code == 200) return@withContext resp
                Log.w(TAG, "⚠️ $path chunk $chunkIdx code=$code (تلاش ${attempt + 1}/$maxRetries)")
            } catch (e: Exception) {
                // On an exception the connection opened in this attempt is closed before backing
                // off.
                active?.disconnect()
                Log.w(TAG, "⚠️ $path chunk $chunkIdx خطا: ${e.message} (تلاش ${attempt + 1}/$maxRetries)")
            }
            // Waits 2^attempt seconds: 1 s, 2 s, then 4 s, so three failed attempts wait 7 s in
            // total.
            delay((1L shl attempt) * 1000L)
        }
        null
    }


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

        for (attempt in 0 until maxRetries) {
            val tryNo = attempt + 1
            var active: HttpURLConnection? = null
            try {
                // ── خواندن قطعه ─────────────────────────────────────
                val bytes = readChunk(context, fileUri, chunkIdx.toLong() * chunkSize, chunkSize)
                    ?: return@withContext null
                // The SHA-1 of the bytes read goes into the checksum field, so a short final chunk
                // is hashed at its true length.
                val checksum = sha1Hex(bytes)

                // ── آپلود multipart ─────────────────────────────────
                val boundary = "Boundary-${System.currentTimeMillis()}-$chunkIdx"
                val conn = URL("$BASE_URL/upload_status_chunk").openConnection() as HttpURLConnection
                active = conn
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
                    writeStr("\r\n--$boundary--\r\n")
                    stream.flush()
                }

                val statusCode = conn.responseCode
                val resp = try {
                    conn.inputStream.bufferedReader().readText()
                } catch (_: Exception) {
                    // For non-2xx codes the error stream is read so the log can show up to 200
                    // characters of the server's reply; any failure there leaves "".
                    try { conn.errorStream?.bufferedReader()?.readText() } catch (_: Exception) { "" } ?: ""
                }
                conn.disconnect()

                if (statusCode != 200) {
                    Log.w(TAG, "⚠️ status chunk $chunkIdx code=$statusCode resp=${resp.take(200)} (تلاش $tryNo/$maxRetries)")
                } else {
                    Log.d(TAG, "✅ status chunk $chunkIdx/$totalChunks OK")
                    // "" is the reply for a middle chunk; it changes only when the server marks
                    // the upload complete.
                    var mediaUrl = ""
                    try {
                        val json = JSONObject(resp)
                        if (json.optBoolean("complete")) {
                            mediaUrl = json.optString("media_url", "")
                        }
                    } catch (_: Exception) {}
                    // Invalid JSON in a 200 reply still returns "", the same as an accepted middle
                    // chunk.
                    return@withContext mediaUrl
                }
            } catch (e: Exception) {
                active?.disconnect()
                Log.w(TAG, "⚠️ status chunk $chunkIdx خطا: ${e.message} (تلاش $tryNo/$maxRetries)")
            }
            delay((1L shl attempt) * 1000L)
        }
        null
    }

}

/**
 * When the server already holds every chunk, the last one is taken out of [received] so it is sent
 * again and its reply (the file's URL or the server's answer) can be returned.
 */
internal fun resendLastChunkIfAllReceived(received: MutableSet<Int>, totalChunks: Int) {
    // With totalChunks 4 and received {0,1,2,3}, chunk 3 is removed; with totalChunks 0 the empty
    // range passes all() and remove(-1) changes nothing.
    if ((0 until totalChunks).all { it in received }) received.remove(totalChunks - 1)
}

/**
 * runBlocking lets the plain main call the suspend download function on the current thread.
 */
fun main() = runBlocking {
    println("\n===== Starting NetworkService Test =====\n")

    // The first exception ends both steps and is printed along with its stack trace.
    try {
        // Test 1: Get list of entertainment files
        println("1) Testing getEntertainmentFiles:")
        val files = NetworkService.getEntertainmentFiles()
        println("✓ Found ${files.size} files")
        files.forEachIndexed { index, fileName ->
            println("  ${index + 1}) $fileName")
        }

        // Test 2: Download first file if available
        if (files.isNotEmpty()) {
            println("\n2) Testing downloadFile for first file:")
            val fileToDownload = files[0]
            println("Downloading: $fileToDownload")
            // Step two runs only when the list is non-empty and downloads the first name as given.
            val data = NetworkService.downloadFile(fileToDownload)
            println("✓ Download completed - Size: ${data.size} bytes")
        }

    } catch (e: Exception) {
        println("✗ Test failed with error: ${e.message}")
        e.printStackTrace()
    }

    println("\n===== Test Complete =====")
}
