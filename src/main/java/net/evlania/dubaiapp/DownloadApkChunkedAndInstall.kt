/*
 * Downloads an APK update into the public Downloads folder through
 * NetworkService.downloadApkChunked and relays its progress to the caller on the main thread.
 * Pausing or cancelling the coroutine stops the transfer. A failed download is handed to
 * downloadFailed. A successful one clears the saved progress for this version before
 * installStarted takes the file.
 */
package net.evlania.dubaiapp

import android.os.Environment
import androidx.lifecycle.lifecycleScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.network.NetworkService

internal suspend fun UpdateActivity.downloadApkChunkedAndInstall(
    apkFilename: String,
    version: String,
    onProgressUpdate: (Int, String) -> Unit
) {
    val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    if (!downloadsDir.exists()) downloadsDir.mkdirs()
    val finalFile = File(downloadsDir, apkFilename)
    withContext(Dispatchers.Main) {
        reportStartingProgress(onProgressUpdate)
    }
    // The download stops when the user pauses or this coroutine is cancelled
    val context = currentCoroutineContext()
    // The downloader polls this and stops once isPaused is set or the calling coroutine's job is
    // no longer active.
    val cancel: () -> Boolean = { isPaused.value || !context.isActive }
    // Each update launches onto Main. The percent is clamped to 0..99, so a reported 100 shows as
    // 99 while the transfer runs.
    val progressCb: (downloaded: Int, total: Int, percent: Int) -> Unit = { _, _, p ->
        lifecycleScope.launch(Dispatchers.Main) { onProgressUpdate(p.coerceIn(0, 99), "در حال دانلود") }
    }
    val downloaded = NetworkService.downloadApkChunked(
        filename = apkFilename,
        outputFile = finalFile,
        isCancelled = cancel,
        onProgress = progressCb,
    )
    // On failure the function returns early, so the saved progress keys below stay in place.
    if (!downloaded) {
        withContext(Dispatchers.Main) {
            downloadFailed(this@downloadApkChunkedAndInstall, onProgressUpdate)
        }
        return
    }
    // cleanup state
    downloadPrefs.edit().remove("downloaded_$version").remove("total_$version").apply()
    clearDownloadState()
    withContext(Dispatchers.Main) {
        installStarted(onProgressUpdate, this@downloadApkChunkedAndInstall, finalFile)
    }
}
