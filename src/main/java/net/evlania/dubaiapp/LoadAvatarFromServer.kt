/*
 * Keeps the cached avatar file for a key in step with a server path, using a database record of
 * URL and file size to judge the file. If that check fails, it downloads into a temp file using
 * the stored token and configured base URL. It then moves the temp file over the final file and
 * records the new URL and size. Only after that does it publish the path into the Compose state.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.AvatarCacheEntity
import net.evlania.dubaiapp.network.NetworkService

/**
 * Downloads an avatar from the server. Skips only when the DB record already
 * matches both the URL and the size of the existing cache file. Otherwise
 * downloads into a temp file and renames it into place.
 */
suspend fun loadAvatarFromServer(
    context: Context,
    cacheKey: String,
    serverAvatarPath: String,
    localPathState: MutableState<String?>
) {
    try {
        val db = AppDatabase.getInstance(context)
        val dao = db.avatarCacheDao()
        val finalFile = AvatarStore.cacheFile(context, cacheKey)
        val tempFile = AvatarStore.tempFile(context, cacheKey)
        val cached = dao.get(cacheKey)
        val hasRecord = cached != null
        val urlMatches = cached?.url == serverAvatarPath
        // With no record, the null fileSize never equals the file length, so this is false.
        val sizeMatches = cached?.fileSize == finalFile.length()
        if (hasRecord && urlMatches && finalFile.exists() && sizeMatches) {
            if (localPathState.value == null) localPathState.value = finalFile.absolutePath
            return
        }
        val token = db.userProfileDao().getToken() ?: ""
        val baseUrl = ServerConfig.getBaseUrl(context)
        val downloaded = NetworkService.downloadAvatarChunked(
            serverAvatarPath,
            tempFile,
            token,
            baseUrl
        )
        // A download of 100 bytes or less counts as failed, leaving any old file and record alone.
        if (!downloaded || !tempFile.exists() || tempFile.length() <= 100) return
        if (finalFile.exists()) finalFile.delete()
        if (!tempFile.renameTo(finalFile)) return
        val now = System.currentTimeMillis()
        dao.upsert(
            AvatarCacheEntity(
                key = cacheKey,
                url = serverAvatarPath,
                fileSize = finalFile.length(),
                lastValidatedAt = now,
                downloadedAt = now
            )
        )
        localPathState.value = finalFile.absolutePath
    } catch (e: Exception) {
        // Any failure is only logged, and the state keeps its earlier value.
        Log.w("AvatarLoader", "chunked load failed for $cacheKey: ${e.message}")
    }
}
