/*
 * Tracks a download's file, url, byte progress and status; both time fields default to the
 * creation time in epoch milliseconds.
 */
package net.evlania.dubaiapp.data.model

data class DownloadEntity(
    val id: Long = 0,
    val fileName: String,
    val url: String,
    val totalSize: Long,
    val downloadedSize: Long,
    val status: String,
    val timestamp: Long = System.currentTimeMillis(),
    val lastModified: Long = System.currentTimeMillis()
)
