/*
 * Saves a favorite's cover image under the app's files directory and records its absolute path
 * with updateCoverLocalPath, keyed by title and artist. A file already on disk is reused without a
 * request; otherwise coverUrl is fetched through client and written in one piece. Any exception,
 * including a null coverUrl, is caught and only logged.
 */
package net.evlania.dubaiapp

import android.util.Log

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import net.evlania.dubaiapp.data.model.FavoriteMusicEntity

import okhttp3.Request

private suspend fun PlayerActivity.downloadCover(favorite: FavoriteMusicEntity) {
    try {
        val fileName = "${favorite.title}-${favorite.artist}.jpg"
        val baseDir = File(filesDir, "dubaiapp_covers/Favorite_covers")
        val file = File(baseDir, fileName)
        // For example, a title of "../x" resolves to dubaiapp_covers/x-artist.jpg, which is
        // outside baseDir, so the name is rejected before any directory is created.
        if (!file.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)) {
            throw IOException("Invalid cover file name: $fileName")
        }
        file.parentFile?.mkdirs()
        if (file.exists()) {
            val currentLocalPath = file.absolutePath
            favoriteMusicDao.updateCoverLocalPath(favorite.title, favorite.artist, currentLocalPath)
            return
        }
        val request = Request.Builder().url(favorite.coverUrl!!).build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Unexpected code $response")
            // A null body leaves no file and stores no path.
            response.body?.let { body ->
                FileOutputStream(file).use { fos ->
                    fos.write(body.bytes())
                }
                val newLocalPath = file.absolutePath
                favoriteMusicDao.updateCoverLocalPath(favorite.title, favorite.artist, newLocalPath)
            }
        }
    } catch (e: Exception) {
        Log.e("Download", "Error downloading cover: ${e.message}")
    }
}
