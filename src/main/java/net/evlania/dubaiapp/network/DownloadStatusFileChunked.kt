/*
 * Downloads one status media file into targetFile and returns true only when the saved file's
 * length and SHA-256 match the values from NetworkService.fetchStatusDownloadInfo. Before any
 * chunk is requested, an existing target that already matches is kept. Otherwise a sibling
 * ".partial" file carries state between calls: it is cut back to whole chunks, appended to in
 * chunk-index order, checked against the expected size and hash, and then moved onto targetFile.
 * Cancellation or a failed chunk returns false but leaves the partial in place for the next call.
 * Hash or size mismatches delete it.
 */
package net.evlania.dubaiapp.network

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile

/**
 * ═════════════════════════════════════════════════════════════════
 *  دانلود فایل status با chunked + SHA-256.
 *
 *  منطق:
 *  1. fetchStatusDownloadInfo برمی‌گرده: size + sha256
 *     + chunkSize + totalChunks.
 *  2. چک resume: اگر targetFile.partial وجود داره → به مرز chunk
 *     truncate می‌شه و از همون‌جا ادامه می‌ده. اگر .partial = size کامل
 *     → verify sha256 → rename.
 *  3. دانلود chunk به chunk با downloadOneStatusChunkWithRetry. هر chunk
 *     بعد از رسیدن append → partial.
 *  4. بعد تمومِ chunk آخر، size و sha256 کل فایل partial محاسبه + compare
 *     با مقدار info → mismatch = partial دور ریخته می‌شه + false.
 *  5. rename partial → targetFile.
 *
 *  progress callback: onProgress(doneChunks, totalChunks, percent)
 * ═════════════════════════════════════════════════════════════════
 */

internal suspend fun downloadStatusFileChunked(
    mediaUrl: String,
    targetFile: File,
    token: String,
    onProgress: (Int, Int, Int) -> Unit = { _, _, _ -> },
    isCancelled: () -> Boolean = { false },
    maxRetries: Int = 2
): Boolean = withContext(Dispatchers.IO) {
    Log.d(
        "StoryFlow",
        "📡 downloadStatusFileChunked ورود — mediaUrl=$mediaUrl target=${targetFile.absolutePath}"
    )
    // Without info there is no chunk size, count or hash to work from, so nothing is touched on
    // disk.
    val info = NetworkService.fetchStatusDownloadInfo(mediaUrl, token) ?: run {
        Log.e(
            "StoryFlow",
            "❌ status download: info خالی است (احتمالاً endpoint جدید روی سرور نیست یا 401)"
        )
        return@withContext false
    }
    Log.d(
        "StoryFlow",
        "📊 info: size=${info.size / 1024}KB chunkSize=${info.chunkSize / 1024}KB chunks=${info.totalChunks} sha256=${info.sha256.take(16)}..."
    )

    // The length check comes first, so a file of the wrong size is never hashed here. Such a file
    // is left alone at this point and is replaced at the final rename.
    if (targetFile.exists() && targetFile.length() == info.size) {
        // فایل نهایی وجود داره + size درسته — verify sha
        val currentSha = try { NetworkService.computeFileSha256(targetFile) } catch (e: Exception) { "" }
        if (currentSha.equals(info.sha256, ignoreCase = true)) {
            // Reports full progress so callers see the same completion signal as after a real
            // download.
            onProgress(info.totalChunks, info.totalChunks, 100)
            Log.d(
                "StoryFlow",
                "✅ status download: کش لوکال (sha256 match) — skip دانلود"
            )
            return@withContext true
        }
        Log.w(
            "StoryFlow",
            "⚠️ فایل قبلی خرابه (sha256 mismatch) — پاک می‌شه"
        )
        // Deleted so that a corrupt file is never returned as a cache hit on a later call.
        targetFile.delete()
    }

    val partial = File(targetFile.parentFile, targetFile.name + ".partial")
    var startChunk = 0
    // ── resume check ──
    if (partial.exists() && partial.length() > 0) {
        val partialSize = partial.length()
        // Integer division counts only whole chunks. For example, a 2,621,440-byte partial with a
        // 1,048,576-byte chunkSize gives 2, so the file is cut to 2,097,152 bytes and the download
        // resumes at chunk 2.
        val expectedAtChunkBoundary = (partialSize / info.chunkSize).toInt()
        // The check uses greater-than, so a partial holding exactly totalChunks chunks is kept.
        // The loop then runs zero times and the file goes straight to size and hash verification.
        if (expectedAtChunkBoundary > info.totalChunks) {
            // partial از total chunk-ها بزرگتره → خراب — پاک
            Log.w(
                "StoryFlow",
                "⚠️ .partial اشتباه (chunks=$expectedAtChunkBoundary > total=${info.totalChunks}) — حذف و start از 0"
            )
            partial.delete()
        } else {
            val truncatedSize = expectedAtChunkBoundary.toLong() * info.chunkSize
            if (partial.length() != truncatedSize) {
                // partial وسط یک chunk تموم شده — truncate به مرز
                try {
                    RandomAccessFile(partial, "rw").use { it.setLength(truncatedSize) }
                    Log.d(
                        "StoryFlow",
                        "✂️ .partial truncate به مرز chunk: ${truncatedSize}B"
                    )
                } catch (e: Exception) {
                    partial.delete()
                }
            }
            // If truncation failed and the file was deleted, the download restarts at chunk 0
            // instead of appending to a missing prefix.
            startChunk = if (partial.exists()) expectedAtChunkBoundary else 0
        }
    }
    // coerceAtLeast(1) prevents division by zero when totalChunks is 0. The later per-chunk
    // percent needs no guard because the loop only runs when totalChunks is positive.
    onProgress(startChunk, info.totalChunks, startChunk * 100 / info.totalChunks.coerceAtLeast(1))
    Log.d(
        "StoryFlow",
        "🔄 status download: resume from chunk $startChunk/${info.totalChunks} (.partial=${if (partial.exists()) partial.length() else 0L}B)"
    )

    Log.d(
        "StoryFlow",
        "📦 شروع دانلود chunk از $startChunk تا ${info.totalChunks}"
    )
    // Append mode writes new chunks right after the truncated boundary, so the chunk index and the
    // file offset stay in step.
    FileOutputStream(partial, true).use { out ->
        var chunk = startChunk
        while (chunk < info.totalChunks) {
            if (isCancelled()) {
                Log.w(
                    "StoryFlow",
                    "⏸️ status download cancelled at chunk $chunk/${info.totalChunks}"
                )
                // Returning here closes the stream and keeps the partial, so a later call resumes
                // from this chunk.
                return@withContext false
            }
            val t0 = System.currentTimeMillis()
            val data = NetworkService.downloadOneStatusChunkWithRetry(
                mediaUrl, token, chunk, info.chunkSize, maxRetries
            )
            if (data == null) {
                Log.e(
                    "StoryFlow",
                    "❌ status download chunk $chunk failed after $maxRetries retries"
                )
                return@withContext false
            }
            // The partial grows by one whole chunk per step, so an interruption leaves at most one
            // incomplete tail chunk, which the next resume cuts away.
            out.write(data)
            out.flush()
            Log.d(
                "StoryFlow",
                "✅ chunk $chunk OK (${data.size / 1024}KB در ${System.currentTimeMillis() - t0}ms) — ${chunk + 1}/${info.totalChunks}"
            )
            chunk++
            onProgress(chunk, info.totalChunks, chunk * 100 / info.totalChunks)
        }
    }

    // ── verify sha256 کل فایل partial ──
    Log.d("StoryFlow", "🔐 verify SHA-256 final...")
    // An early size check avoids hashing a file that cannot match. The partial is deleted because
    // its contents are not trusted for a resume.
    if (partial.length() != info.size) {
        Log.e(
            "StoryFlow",
            "❌ size mismatch (got ${partial.length()} expected ${info.size})"
        )
        partial.delete()
        return@withContext false
    }
    val finalSha = try { NetworkService.computeFileSha256(partial) } catch (e: Exception) { "" }
    if (!finalSha.equals(info.sha256, ignoreCase = true)) {
        Log.e(
            "StoryFlow",
            "❌ SHA-256 mismatch — partial deleted (got=${finalSha.take(16)} expected=${info.sha256.take(16)})"
        )
        partial.delete()
        return@withContext false
    }
    Log.d("StoryFlow", "✅ SHA-256 verified")

    // rename partial → final
    if (targetFile.exists()) targetFile.delete()
    // renameTo can return false, for example when the files are on different filesystems. A copy
    // followed by a delete is then tried instead.
    if (!partial.renameTo(targetFile)) {
        try {
            partial.copyTo(targetFile, overwrite = true)
            partial.delete()
        } catch (e: Exception) {
            Log.e("StoryFlow", "❌ rename + copy failed: ${e.message}", e)
            return@withContext false
        }
    }
    Log.d(
        "StoryFlow",
        "✅ کامل: ${targetFile.absolutePath} (${targetFile.length() / 1024}KB)"
    )
    true
}
