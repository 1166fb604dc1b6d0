/*
 * Closed set of download states: idle, downloading, paused, completed, or an error carrying its
 * message.
 */
package net.evlania.dubaiapp

sealed class DownloadStatus {
    object Idle : DownloadStatus()
    object Downloading : DownloadStatus()
    object Paused : DownloadStatus()
    data class Error(val message: String) : DownloadStatus()
    object Completed : DownloadStatus()
}
