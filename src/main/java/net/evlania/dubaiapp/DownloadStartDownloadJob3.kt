package net.evlania.dubaiapp

/**
 * Only the in-memory status changes here; nothing is written to downloadDao.
 */
suspend fun DownloadActivity.startDownloadJob3(fileName: String) {
    downloadStatusMap[fileName] = DownloadStatus.Downloading
}
