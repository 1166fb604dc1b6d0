/*
 * Downloads a favorite track's cover image into app-internal storage and records the file's
 * absolute path through favoriteMusicDao, so later reads can use the local file. As an extension
 * on FavoriteActivity it uses that activity's filesDir, favoriteMusicDao, downloadClient,
 * getBaseUrl and sanitizeFileName. It first reuses a non-empty file at the stored path, then one
 * at the computed path, and only then fetches the URL. Zero-byte files are treated as missing and
 * deleted, and failures are logged rather than thrown, so callers get no error signal.
 */
package net.evlania.dubaiapp

import android.util.Log
import java.io.File
import java.io.FileOutputStream
import net.evlania.dubaiapp.data.model.FavoriteMusicEntity
import okhttp3.Request

suspend fun FavoriteActivity.downloadCoverImage(favorite: FavoriteMusicEntity) {
    try {

        // A non-empty file at the stored path ends the call; an empty one is deleted so the steps
        // below replace it.
        if (!favorite.coverLocalPath.isNullOrEmpty()) {
            val coverFile = File(favorite.coverLocalPath)
            if (coverFile.exists() && coverFile.length() > 0) {
                Log.d("Download", "Cover image already exists at local path: ${favorite.coverLocalPath}")
                return
            } else if (coverFile.exists() && coverFile.length() == 0L) {
                Log.w("Download", "Cover file is empty (size=0), redownloading: ${favorite.coverLocalPath}")

                coverFile.delete()
            }
        }

        if (favorite.coverUrl.isNullOrEmpty()) {
            Log.d("Download", "No cover URL for ${favorite.title}")
            return
        }

        // Favorites with the same title and artist share one cover file; title Song and artist
        // Band give Song-Band.jpg if sanitizeFileName leaves them unchanged.
        val sanitizedTitle = sanitizeFileName(favorite.title)
        val sanitizedArtist = sanitizeFileName(favorite.artist)
        val coverFileName = "$sanitizedTitle-$sanitizedArtist.jpg"

        Log.d("Download", "Preparing to download cover: ${favorite.coverUrl}")
        Log.d("Download", "Saving cover to filename: $coverFileName")

        val internalMp3Dir = File(filesDir, "dubaiapp_Music/Favorite_mp3")
        if (!internalMp3Dir.exists()) {
            val created = internalMp3Dir.mkdirs()
            // A failed mkdirs is only logged; opening the output stream below then throws, and
            // that exception is caught and the file removed.
            if (!created) {
                Log.e("Download", "Failed to create directory for cover: ${internalMp3Dir.absolutePath}")
            } else {
                Log.d("Download", "Created directory for cover: ${internalMp3Dir.absolutePath}")
            }
        }

        val coverFile = File(internalMp3Dir, coverFileName)
        Log.d("Download", "Full cover file path: ${coverFile.absolutePath}")


        // A non-empty file at the computed path, for example one saved for another favorite with
        // the same title and artist, is reused, and only the database path is updated.
        if (coverFile.exists() && coverFile.length() > 0) {
            Log.d("Download", "Cover file already exists, updating path in database")
            favoriteMusicDao.updateCoverLocalPath(
                favorite.title,
                favorite.artist,
                coverFile.absolutePath
            )
            return
        } else if (coverFile.exists() && coverFile.length() == 0L) {
            Log.w("Download", "Existing cover file is empty, deleting before redownload")
            coverFile.delete()
        }


        // Only http and https schemes pass; any other ends the call before a request is built.
        val isValidUrl = favorite.coverUrl.startsWith("http://") || favorite.coverUrl.startsWith("https://")

        if (!isValidUrl) {
            Log.e("Download", "Invalid cover URL scheme: ${favorite.coverUrl}")
            return
        }


        // URLs stored with the old server address are pointed at the current base URL
        val fixedCoverUrl = if (favorite.coverUrl.contains("203.0.113.10:5000")) {
            favorite.coverUrl.replace("http://203.0.113.10:5000", getBaseUrl()).also {
                Log.d("Download", "Fixed old cover URL to: $it")
            }
        } else {
            favorite.coverUrl
        }

        val finalCoverUrl = ServerConfig.fixUrl(this@downloadCoverImage, fixedCoverUrl)

        Log.d("Download", "Starting cover download...")


        val request = Request.Builder().url(finalCoverUrl).build()
        // execute() blocks the calling thread, and use closes the response on every path; a null
        // body writes nothing and leaves the database unchanged.
        downloadClient.newCall(request).execute().use { response ->
            if (response.isSuccessful) {
                response.body?.let { body ->
                    try {
                        Log.d("Download", "Cover download successful, writing to file...")


                        FileOutputStream(coverFile).use { output ->
                            body.byteStream().use { input ->
                                input.copyTo(output, 4096)
                            }
                        }

                        // The path is stored only after a non-empty write, so a zero-byte file is
                        // never recorded, and deleting a bad file lets the next call try again.
                        if (coverFile.exists() && coverFile.length() > 0) {
                            Log.d(
                                "Download",
                                "Cover file saved successfully to: ${coverFile.absolutePath} (${coverFile.length()} bytes)"
                            )

                            favoriteMusicDao.updateCoverLocalPath(
                                favorite.title,
                                favorite.artist,
                                coverFile.absolutePath
                            )
                        } else {
                            Log.e("Download", "Cover file is empty after write, deleting")
                            if (coverFile.exists()) coverFile.delete()
                        }
                    } catch (e: Exception) {
                        Log.e("Download", "Error writing cover file: ${e.message}")
                        if (coverFile.exists()) coverFile.delete()
                    }
                }
            } else {
                Log.e("Download", "Cover download failed with code: ${response.code}")
            }
        }
    } catch (e: Exception) {
        // Network and DAO exceptions end here and are only logged.
        Log.e("Download", "Error downloading cover image: ${e.message}")
    }
}
