/*
 * Puts a retrying download back into the Downloading state, in memory only.
 */
package net.evlania.dubaiapp

suspend fun DownloadActivity.markDownloadRetrying(fileName: String) {
    downloadStatusMap[fileName] = DownloadStatus.Downloading
}
