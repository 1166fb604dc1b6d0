/*
 * Downloads a chat file in chunks into a pre-sized output file, resuming from a progress file and
 * checking the whole file by SHA-256. The manifest is fetched first. It supplies the chunk count,
 * the sizes, the SHA-1 of each chunk and the full hash. Chunks listed in the progress file are
 * re-checked on disk before they are skipped. Each remaining chunk is written at its index times
 * chunkSize, and the progress file is then rewritten. The progress file is deleted on success or
 * on a full-hash mismatch, but kept when the download is cancelled or a chunk fails.
 */
package net.evlania.dubaiapp.network

import java.io.File
import java.io.RandomAccessFile
import java.net.URLEncoder
import net.evlania.dubaiapp.authToken

/**
 * دانلود chunked فایل چت با manifest، resume از progress file و verify کامل sha256.
 */
internal suspend fun downloadChatFileChunked(
    chunkPath: String,
    manifestPath: String,
    fileToken: String,
    expectedSha256: String,
    outputFile: File,
    onProgress: (done: Int, total: Int, percent: Int) -> Unit,
    isCancelled: () -> Boolean,
    maxRetries: Int,
): Boolean {
    // Blank paths fail before any network request is made.
    if (chunkPath.isBlank() || manifestPath.isBlank()) {
        android.util.Log.e("NetworkService", "❌ chat chunked: chunkPath یا manifestPath خالیه")
        return false
    }
    val encodedPath = URLEncoder.encode(chunkPath, "UTF-8")
    // Falls back to an empty token when appContext is null; it is sent along with fileToken on
    // every chunk request.
    val token       = NetworkService.appContext?.let { authToken(it) } ?: ""

    // ⭐ Step 1: manifest
    val manifest = NetworkService.fetchChatFileChunkManifest(manifestPath, fileToken)
    if (manifest == null) {
        android.util.Log.e("NetworkService", "❌ chat chunked: manifest گرفته نشد ($manifestPath)")
        return false
    }
    android.util.Log.d("NetworkService", "📋 chat manifest: ${manifest.totalChunks} chunks, ${manifest.totalSize / 1024 / 1024} MB")

    // ⭐ Step 1a: sha256 در manifest باید با sha256 JSON پیام match کند
    if (expectedSha256.isNotBlank() && !manifest.fullSha256.equals(expectedSha256, ignoreCase = true)) {
        // Reached only when a non-blank expected hash differs from the manifest's hash, ignoring
        // case; a blank expected hash skips this check.
        android.util.Log.e("NetworkService", "❌ sha256 mismatch بین JSON پیام و manifest سرور — فایل سرور تغییر کرده؟")
        return false
    }

    // ⭐ Step 2: آماده‌سازی فایل + pre-allocate
    outputFile.parentFile?.let { if (!it.exists()) it.mkdirs() }
    // Mode "rw" keeps the bytes of an existing file, so chunks written by an earlier run survive
    // for resume. For example, a new 0-byte file grows to the manifest's totalSize.
    val raf = RandomAccessFile(outputFile, "rw")
    try {
        if (raf.length() != manifest.totalSize) raf.setLength(manifest.totalSize)
    } catch (e: Exception) {
        android.util.Log.e("NetworkService", "❌ pre-allocate failed: ${e.message}")
        try { raf.close() } catch (_: Exception) {}
        return false
    }

    // ⭐ Step 3: progress file و resume state
    val progressFile = File(outputFile.absolutePath + ".progress.json")
    val savedChunks = NetworkService.loadProgressChunks(progressFile).toMutableSet()
    if (savedChunks.isNotEmpty()) {
        // Drops saved indices that are out of range or whose bytes on disk at idx times chunkSize
        // fail the chunk's size and SHA-1 check; those chunks are downloaded again.
        val validSaved = savedChunks.filter { idx ->
            idx in 0 until manifest.totalChunks &&
                NetworkService.verifyChunkOnDisk(
                    raf,
                    idx.toLong() * manifest.chunkSize,
                    manifest.chunks[idx].size,
                    manifest.chunks[idx].sha1
                )
        }.toSet()
        if (validSaved.size != savedChunks.size) {
            android.util.Log.w("NetworkService", "⚠️ chat resume: ${savedChunks.size - validSaved.size} chunk قبلی اعتبار نداشتن")
        }
        savedChunks.clear()
        savedChunks.addAll(validSaved)
    }

    android.util.Log.d("NetworkService", "📊 chat resume: ${savedChunks.size}/${manifest.totalChunks} chunk از قبل آماده")

    var downloadedChunks = savedChunks.size
    // coerceAtLeast(1) avoids dividing by zero when totalChunks is 0; for example, 3 of 8 chunks
    // gives 300 / 8 = 37 percent.
    onProgress(downloadedChunks, manifest.totalChunks, downloadedChunks * 100 / manifest.totalChunks.coerceAtLeast(1))

    try {
        for (i in 0 until manifest.totalChunks) {
            // Cancellation is checked before every index, including the ones that are skipped.
            if (isCancelled()) {
                android.util.Log.w("NetworkService", "⏸️ chat chunked متوقف شد در chunk $i")
                try { raf.close() } catch (_: Exception) {}
                return false
            }
            if (i in savedChunks) continue

            // The offset comes from the shared chunkSize and the expected length from this chunk's
            // entry; for example, chunk 2 with a 5 MB chunkSize starts at byte 10 MB.
            val chunkOk = NetworkService.downloadOneChatFileChunkWithRetry(
                pathEncoded = encodedPath, chunkIdx = i,
                expectedSha1 = manifest.chunks[i].sha1, expectedSize = manifest.chunks[i].size,   // ⭐ size فقط از chunks[]
                raf = raf, offset = i.toLong() * manifest.chunkSize, maxRetries = maxRetries,
                token = token, fileToken = fileToken
            )
            if (!chunkOk) {
                android.util.Log.e("NetworkService", "❌ chat chunk $i بعد از $maxRetries تلاش شکست خورد")
                try { raf.close() } catch (_: Exception) {}
                return false
            }

            downloadedChunks++
            savedChunks.add(i)
            // Progress is written after each chunk, so an interrupted run only repeats the chunk
            // that was in flight.
            NetworkService.saveProgressChunks(progressFile, savedChunks)
            onProgress(downloadedChunks, manifest.totalChunks, downloadedChunks * 100 / manifest.totalChunks)
        }
    } finally {
        // Runs on every exit from the loop, including early returns that already closed raf; a
        // second close is swallowed.
        try { raf.close() } catch (_: Exception) {}
    }

    // ⭐ Step 5: sha256 چک کامل با manifest.fullSha256
    val actualSha = NetworkService.sha256HexOfFile(outputFile)
    // On a mismatch, the output and the resume state are both removed.
    if (!actualSha.equals(manifest.fullSha256, ignoreCase = true)) {
        android.util.Log.e("NetworkService", "❌ chat SHA-256 mismatch: server=${manifest.fullSha256.take(16)} local=${actualSha.take(16)}")
        outputFile.delete()
        progressFile.delete()
        return false
    }

    progressFile.delete()
    android.util.Log.d("NetworkService", "✅ chat chunked download کامل: $chunkPath (sha256 verify OK)")
    return true
}
