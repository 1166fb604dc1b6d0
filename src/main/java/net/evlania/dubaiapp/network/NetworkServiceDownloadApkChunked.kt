package net.evlania.dubaiapp.network

import android.util.Log
import java.io.File
import java.io.RandomAccessFile

/**
 * دانلود APK با پروتکل chunked + resume.
 * اگر `<dest>.progress.json` وجود داشته باشه و chunk های قبلی verify بشن، از همون نقطه ادامه می‌ده
 * (حتی بعد از crash/restart؛ per-chunk disk-verify در resume تضمین integrity).
 * در پایان full SHA-256 مقایسه می‌شه با manifest سرور.
 *
 * @param isCancelled فراخوانی که cancel فعلیّت رو چک می‌کنه
 * @param onProgress callback(doneChunks, totalChunks, percent)
 *
 * @return true اگر فایل کامل + verify شد، false در فاجعه یا cancel
 */
suspend fun downloadApkChunked(
    filename: String,
    outputFile: File,
    onProgress: (Int, Int, Int) -> Unit,
    isCancelled: () -> Boolean,
    maxRetries: Int = 5
): Boolean {
    val manifest = NetworkService.fetchApkChunkManifest(filename)
    if (manifest == null) {
        Log.e("NetworkService", "❌ chunked download: manifest گرفته نشد")
        return false
    }
    Log.d("NetworkService", "📋 manifest: ${manifest.totalChunks} chunks, " +
            "${manifest.totalSize / 1024 / 1024} MB")

    val outputParent = outputFile.parentFile
    if (outputParent != null && !outputParent.exists()) {
        outputParent.mkdirs()
    }

    // Pre-allocate file
    val raf = RandomAccessFile(outputFile, "rw")
    try {
        // Sizes the file to the manifest, which also cuts off a longer leftover file.
        if (raf.length() != manifest.totalSize) {
            raf.setLength(manifest.totalSize)
        }
    } catch (e: Exception) {
        Log.e("NetworkService", "❌ pre-allocate failed: ${e.message}")
        try { raf.close() } catch (_: Exception) {}
        return false
    }

    val progressFile = File(outputFile.absolutePath + ".progress.json")
    val persistedDone = NetworkService.loadProgressChunks(progressFile)

    // هر chunk ثبت‌شده را از disk verify مجدد کن.
    // ورودهای out-of-range (ناسازگار با totalChunks جدید/قدیمی) drop می‌شن.
    val doneChunks = persistedDone.toMutableSet()
    if (doneChunks.isNotEmpty()) {
        val verified = mutableSetOf<Int>()
        for (idx in doneChunks) {
            if (idx < 0 || idx >= manifest.totalChunks) continue // ignore out-of-range
            val chunk = manifest.chunks[idx]
            // Long math keeps offsets past 2 GiB from overflowing. For example, with 1 MiB chunks,
            // chunk 3 starts at 3145728.
            val expectedOffset = idx.toLong() * manifest.chunkSize
            if (NetworkService.verifyChunkOnDisk(raf, expectedOffset, chunk.size, chunk.sha1)) {
                verified.add(idx)
            }
        }
        // Only chunks whose bytes still match their SHA-1 on disk stay done. The rest are
        // downloaded again.
        if (verified.size != doneChunks.size) {
            Log.w("NetworkService", "⚠️ resume: ${doneChunks.size - verified.size} chunk از قبل ذخیره شده اعتبار نداشتن")
        }
        doneChunks.clear()
        doneChunks.addAll(verified)
    }

    Log.d("NetworkService", "📊 resume: ${doneChunks.size}/${manifest.totalChunks} chunk از قبل آماده")
    // coerceAtLeast(1) avoids dividing by zero for an empty manifest. For example, 3 of 8 chunks
    // gives 37 percent.
    onProgress(doneChunks.size, manifest.totalChunks, (doneChunks.size * 100 / manifest.totalChunks.coerceAtLeast(1)))

    // Download سرور-ساید chunks one-by-one
    try {
        for (idx in 0 until manifest.totalChunks) {
            // Checked only between chunks, so a running chunk finishes first. The progress file is
            // kept for a later resume.
            if (isCancelled()) {
                Log.w("NetworkService", "⏸️ chunked download توسط کاربر متوقف شد در chunk $idx")
                return false
            }
            if (idx in doneChunks) continue
            val chunk = manifest.chunks[idx]
            val expectedOffset = idx.toLong() * manifest.chunkSize
            val ok = NetworkService.downloadOneApkChunkWithRetry(
                filename, idx, chunk.sha1, chunk.size, raf, expectedOffset, maxRetries
            )
            if (!ok) {
                Log.e("NetworkService", "❌ chunk $idx بعد از $maxRetries تلاش شکست خورد")
                return false
            }
            doneChunks.add(idx)
            // Saved after every chunk, so a crash loses at most the chunk in flight.
            NetworkService.saveProgressChunks(progressFile, doneChunks)
            onProgress(doneChunks.size, manifest.totalChunks, (doneChunks.size * 100 / manifest.totalChunks))
        }
    } finally {
        // Closed on every exit, including cancel and chunk failure, before the whole-file hash
        // reads the file.
        try { raf.close() } catch (_: Exception) {}
    }

    val finalSha = NetworkService.sha256HexOfFile(outputFile)
    if (!finalSha.equals(manifest.fullSha256, ignoreCase = true)) {
        Log.e("NetworkService", "❌ SHA-256 mismatch: server=${manifest.fullSha256.take(16)} local=${finalSha.take(16)}")
        // Both files are removed on a mismatch, so the next attempt starts fresh instead of
        // resuming from bad chunks.
        outputFile.delete()
        progressFile.delete()
        return false
    }
    progressFile.delete()
    Log.d("NetworkService", "✅ APK chunked download کامل: $filename (sha256 verify OK)")
    return true
}
