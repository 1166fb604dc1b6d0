/*
 * Four local file paths, each of which may be null on its own.
 */
package net.evlania.dubaiapp.data.dao

data class LocalCachedPaths(
    val localVideoPath: String?,
    val imagePath: String?,
    val mapCachePath: String?,
    val previewLocalPath: String?
)
