/*
 * Keeps a local mp3 copy of a favorite and stores its absolute path with updateLocalPath, keyed by
 * title and artist. A file already on disk is treated as complete and recorded without a request;
 * otherwise downloadUrl is fetched through client. Failures are logged and never thrown.
 */
package net.evlania.dubaiapp

import android.util.Log

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import net.evlania.dubaiapp.data.model.FavoriteMusicEntity

import okhttp3.Request

private suspend fun PlayerActivity.downloadMusic(favorite: FavoriteMusicEntity) {
    try {
        val fileName = "${favorite.title}-${favorite.artist}.mp3"
        val baseDir = File(filesDir, "dubaiapp_Music/Favorite_mp3")
        val file = File(baseDir, fileName)
        // Canonical form collapses any ".." segment that comes from the title or artist, so a name
        // that escapes baseDir fails this prefix test.
        if (!file.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)) {
            throw IOException("Invalid music file name: $fileName")
        }
        file.parentFile?.mkdirs() // Ensure directories exist

        if (file.exists()) {
            val currentLocalPath = file.absolutePath
            favoriteMusicDao.updateLocalPath(favorite.title, favorite.artist, currentLocalPath)
            return
        }
        val request = Request.Builder().url(favorite.downloadUrl).build()

        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Unexpected code $response")
            response.body?.let { body ->
                val bytes = body.bytes()
                FileOutputStream(file).use { fos ->
                    fos.write(bytes)
                }
                val newLocalPath = file.absolutePath
                favoriteMusicDao.updateLocalPath(favorite.title, favorite.artist, newLocalPath)
            }
        }
    } catch (e: Exception) {
        Log.e("Download", "Error downloading music: ${e.message}")
    }
}
