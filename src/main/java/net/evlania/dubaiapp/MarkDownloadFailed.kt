package net.evlania.dubaiapp

import android.widget.Toast

// Marks the download as failed after retries are exhausted and persists the state.
suspend fun DownloadActivity.markDownloadFailed(fileName: String) {
    downloadStatusMap[fileName] = DownloadStatus.Error("خطای دانلود پس از چند بار تلاش")
    // Missing sizes default to 0, so the stored row still gets written with ERROR state.
    val currentDownloaded = downloadedSizeMap[fileName] ?: 0L
    val totalSize = totalSizeMap[fileName] ?: 0L
    downloadDao.updateDownloadProgress(fileName, currentDownloaded, totalSize, "ERROR")
    Toast.makeText(this, "دانلود $fileName با خطا متوقف شد", Toast.LENGTH_LONG).show()
}
