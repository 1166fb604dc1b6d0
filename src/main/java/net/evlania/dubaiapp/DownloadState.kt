/*
 * Holds a download's URL, file name, byte counts, version and completion flag.
 */
package net.evlania.dubaiapp

data class DownloadState(
    val url: String,
    val fileName: String,
    val downloadedBytes: Long,
    val totalBytes: Long,
    val version: String,
    val isCompleted: Boolean = false
)
