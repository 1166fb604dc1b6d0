/*
 * Describes one cached avatar file: its URL, byte size, optional ETag and Last-Modified values,
 * and download and revalidation times.
 */
package net.evlania.dubaiapp.data.model

data class AvatarCacheEntity(
    val key: String,
    val url: String,
    val fileSize: Long,
    val etag: String? = null,
    val lastModified: String? = null,
    val lastValidatedAt: Long,
    val downloadedAt: Long
)
