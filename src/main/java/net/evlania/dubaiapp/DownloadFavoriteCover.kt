/*
 * Downloads a favorite song's cover image into app-private storage under
 * dubaiapp_Music/Favorite_mp3 and saves the local path through favoriteMusicDao. The file name is
 * built from title and artist. Any name that resolves outside that folder is rejected. Every
 * failure is logged, not rethrown.
 */
package net.evlania.dubaiapp

import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import net.evlania.dubaiapp.data.model.FavoriteMusicEntity
import okhttp3.Request

internal suspend fun FavoriteActivity.downloadFavoriteCover(favoriteMusic: FavoriteMusicEntity) {
    try {
        val coverFileName = "${favoriteMusic.title}-${favoriteMusic.artist}.jpg"
        val coverBaseDir = File(filesDir, "dubaiapp_Music/Favorite_mp3")
        val coverFile = File(coverBaseDir, coverFileName)
        // A title such as "../../x" makes the canonical path leave the base folder, so the
        // download is refused.
        if (!coverFile.canonicalPath.startsWith(coverBaseDir.canonicalPath + File.separator)) {
            throw IOException("Invalid cover file name: $coverFileName")
        }
        // A "/" in the title or artist makes the parent a subfolder, which mkdirs creates before
        // writing.
        val coverDir = coverFile.parentFile
        coverDir?.mkdirs()
        // A null coverUrl throws here, and the catch below logs it.
        val request = Request.Builder().url(favoriteMusic.coverUrl!!).build()
        client.newCall(request).execute().use { response ->
            if (response.isSuccessful) {
                response.body?.let { body ->
                    FileOutputStream(coverFile).use { fos ->
                        fos.write(body.bytes())
                    }
                    // The path is saved only after the bytes are written, so a null body saves
                    // nothing.
                    favoriteMusicDao.updateCoverLocalPath(favoriteMusic.title, favoriteMusic.artist, coverFile.absolutePath)
                }
            } else {
                throw IOException()
            }
        }
    } catch (e: Exception) {
        Log.e("Download", "Error downloading cover: ${e.message}")
    }
}
