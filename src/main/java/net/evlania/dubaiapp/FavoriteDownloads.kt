/*
 * Downloads favorite songs in parallel and reports their progress as text. Each downloadFavorite
 * call holds a downloadSemaphore permit, lists its entry in activeDownloads by title, fetches the
 * music and then the cover, and increments the shared completed counter whether it succeeds, fails
 * or is skipped. runProgressUpdates reads that counter and activeDownloads every 500 ms, so both
 * calls must share the same AtomicInteger and total.
 */
package net.evlania.dubaiapp

import android.util.Log
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.delay
import net.evlania.dubaiapp.data.model.FavoriteMusicEntity

// Downloads one favorite's music and cover while holding a permit of the download semaphore.
internal suspend fun FavoriteActivity.downloadFavorite(
    entity: FavoriteMusicEntity,
    completed: AtomicInteger,
    total: Int
) {
    // The permit is taken before the try, so the finally releases only a permit that is actually
    // held.
    downloadSemaphore.acquire()
    try {
        if (stopAllDownloads) {
            Log.d("Download", "Skipping ${entity.title} - downloads stopped")
            // A skipped item still counts, so the progress loop can reach total.
            completed.incrementAndGet()
        } else {
            try {
                activeDownloads[entity.title] = FavoriteActivity.DownloadProgress(entity.title, entity.artist, 0, 0L, 0L)
                // Rechecking stopAllDownloads before each step lets a stop skip work that has not
                // started yet.
                if (entity.downloadUrl.startsWith("http") && !stopAllDownloads) {
                    downloadMusic(entity)
                }
                entity.coverUrl?.let { coverUrl ->
                    if (coverUrl.startsWith("http") && !stopAllDownloads) {
                        downloadCoverImage(entity)
                    }
                }
                activeDownloads.remove(entity.title)
                completed.incrementAndGet()
                Log.d("Download", "✅ Completed ${completed.get()}/$total")
            } catch (exception: Exception) {
                Log.e("Download", "Failed to download ${entity.title}: ${exception.message}")
                activeDownloads.remove(entity.title)
                // A failure still counts as finished, so the progress loop is not left waiting.
                completed.incrementAndGet()
            }
        }
    } finally {
        downloadSemaphore.release()
    }
}

// Reports the overall and per-download progress every 500 ms until all downloads finish or are stopped.
internal suspend fun FavoriteActivity.runProgressUpdates(
    completed: AtomicInteger,
    total: Int,
    updateProgress: (String) -> Unit
) {
    // With a total of 0 the loop never runs.
    while (completed.get() < total && !stopAllDownloads) {
        val current = completed.get()
        // Uses integer division: 3 of 8 gives 300 / 8 = 37.
        val percent = if (total > 0) (current * 100 / total) else 0
        val progressText = buildString {
            appendLine("✅ $current از $total ($percent%)")
            appendLine("───────────────")
            val currentDownloads = activeDownloads.values.toList()
            if (currentDownloads.isNotEmpty()) {
                appendLine("در حال دانلود (${currentDownloads.size}):")
                appendLine()
                currentDownloads.forEachIndexed { index, download ->
                    val speed = if (download.totalBytes > 0) {
                        String.format("%.1f MB", download.totalBytes / 1024.0 / 1024.0)
                    } else ""
                    appendLine("${index + 1}. ${download.title}")
                    // Each bar cell stands for 5%, so progress 45 fills 9 of the 20 cells.
                    appendLine("   [${"█".repeat(download.progress / 5)}${"░".repeat(20 - download.progress / 5)}] ${download.progress}% $speed")
                    appendLine()
                }
            }
        }
        updateProgress(progressText)
        delay(500)
    }
}
