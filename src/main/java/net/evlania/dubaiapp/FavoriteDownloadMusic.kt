/*
 * Saves a favorite track as an MP3 in the app's favorites folder under filesDir and stores the
 * file's path with favoriteMusicDao.updateLocalPath. It returns early when the stored local path
 * or the target file already exists. It copies the source when the download URL is an absolute
 * local path, and otherwise fetches it with activity.downloadClient after rewriting the address
 * through baseUrl and ServerConfig.fixUrl. While streaming it reads shared activity state:
 * cancelledDownloads or stopAllDownloads stop the transfer, and the activeDownloads entry keyed by
 * title receives progress. Exceptions end in the outer catch, where they are logged and not
 * rethrown.
 */
package net.evlania.dubaiapp

import android.util.Log
import java.io.File
import java.io.IOException
import net.evlania.dubaiapp.data.model.FavoriteMusicEntity
import okhttp3.Request

suspend fun FavoriteActivity.downloadMusic(
    favorite: FavoriteMusicEntity,
    activity: FavoriteActivity
) {
    try {
        // Check if file already exists at local path
        if (!favorite.localPath.isNullOrEmpty() && File(favorite.localPath).exists()) {
            Log.d("Download", "File already exists at local path: ${favorite.localPath}")
            return
        }
        
        // The name comes only from title and artist, so two favorites with the same pair map to
        // one file, and the same name is what the reuse check below finds.
        val fileName = "${favorite.title}-${favorite.artist}.mp3"
        Log.d("Download", "Preparing to download: ${favorite.downloadUrl}")
        Log.d("Download", "Saving to filename: $fileName")
        
        // Create the directory structure
        val favoritesDir = File(activity.filesDir, "dubaiapp_Music/Favorite_mp3")
        if (!favoritesDir.exists()) {
            // A failed mkdirs is only logged and execution continues; the missing directory then
            // shows up later as a logged write error.
            val dirCreated = favoritesDir.mkdirs()
            if (!dirCreated) {
                Log.e("Download", "Failed to create directory: ${favoritesDir.absolutePath}")
            } else {
                Log.d("Download", "Created directory: ${favoritesDir.absolutePath}")
            }
        }
        
        val file = File(favoritesDir, fileName)
        Log.d("Download", "Full file path: ${file.absolutePath}")

        // A title or artist containing separators or ".." could resolve outside the folder;
        // comparing canonical paths with a trailing separator rejects such names, including one
        // that resolves to the folder itself.
        if (!file.canonicalPath.startsWith(favoritesDir.canonicalPath + File.separator)) {
            Log.e("Download", "File path is outside the favorites directory: $fileName")
            return
        }
        
        // An existing file is reused without checking its size or content; only the stored path is
        // refreshed.
        if (file.exists()) {
            Log.d("Download", "File already exists, updating path in database")
            activity.favoriteMusicDao.updateLocalPath(
                favorite.title,
                favorite.artist,
                file.absolutePath
            )
            return
        }
        
        // Handle null or empty download URL
        val url = favorite.downloadUrl
        if (url.isNullOrEmpty()) {
            Log.e("Download", "Download URL is empty or null")
            return
        }
        
        // Handle local file paths
        if (url.startsWith("/")) {
            Log.d("Download", "URL appears to be a local path, checking if file exists")
            val localFile = File(url)
            if (localFile.exists()) {
                try {
                    // Copy from source to destination
                    localFile.inputStream().use { input ->
                        file.outputStream().use { output ->
                            input.copyTo(output)
                        }
                    }
                    Log.d("Download", "Local file copied successfully")
                    
                    // Update the database with the correct path
                    activity.favoriteMusicDao.updateLocalPath(
                        favorite.title,
                        favorite.artist,
                        file.absolutePath
                    )
                    return
                } catch (e: Exception) {
                    Log.e("Download", "Error copying local file: ${e.message}")
                    // Clean up partial file
                    if (file.exists()) {
                        // Deleting the partial copy stops the exists check above from later
                        // treating it as a finished file.
                        file.delete()
                    }
                    return
                }
            } else {
                Log.e("Download", "Local file does not exist: $url")
                return
            }
        }
        
        // Handle remote URLs
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            Log.e("Download", "Invalid URL scheme: $url")
            return
        }
        
        // Rewrite the legacy server address, then normalize the URL
        var downloadUrl = url
        if (downloadUrl.contains("203.0.113.10:5000")) {
            downloadUrl = downloadUrl.replace("http://203.0.113.10:5000", activity.baseUrl)
            Log.d("Download", "Fixed old IP URL to: $downloadUrl")
        }
        
        val fixedUrl = ServerConfig.fixUrl(activity, downloadUrl)
        Log.d("Download", "Final download URL: $fixedUrl")

        Log.d("Download", "Starting download...")
        val request = Request.Builder()
            .url(fixedUrl)
            .build()

        // execute() blocks the calling thread until headers arrive. A non-2xx status throws
        // outside the inner try, so no file is created and the outer catch logs it.
        val response = activity.downloadClient.newCall(request).execute()

        response.use { response ->
            if (!response.isSuccessful) {
                Log.e("Download", "Download failed with code: ${response.code}")
                throw IOException("Unexpected code $response")
            }

            // With no body the function returns without writing a file or updating the database.
            val body = response.body ?: return

            // Write the file to disk
            try {
                Log.d("Download", "Download successful, writing to file...")
                val contentLength = body.contentLength()
                Log.d("Download", "Content-Length: $contentLength")

                file.outputStream().use { output ->
                    body.byteStream().use { input ->
                        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                        var totalBytesRead = 0L
                        var bytesRead: Int

                        // Cancellation is checked after each read and before its write, so at most
                        // the chunk just read is dropped; the throw leads to the partial file
                        // being deleted below.
                        while (input.read(buffer).also { bytesRead = it } != -1) {
                            // Check if download was cancelled or all downloads stopped
                            if (activity.cancelledDownloads.contains(favorite.title) || activity.stopAllDownloads) {
                                Log.d("Download", "Download cancelled: ${favorite.title}")
                                throw IOException("Download cancelled by user")
                            }

                            output.write(buffer, 0, bytesRead)
                            totalBytesRead += bytesRead

                            // Update progress
                            activity.activeDownloads[favorite.title]?.let { progress ->
                                progress.downloadedBytes = totalBytesRead
                                // With a known length of 2,000,000 bytes, 500,000 read gives
                                // 500,000 * 100 / 2,000,000 = 25 percent.
                                if (contentLength > 0) {
                                    progress.progress = (totalBytesRead * 100 / contentLength).toInt()
                                    progress.totalBytes = contentLength
                                } else {
                                    // If content length unknown, estimate progress
                                    progress.totalBytes = 5 * 1024 * 1024
                                    // With no length, progress is measured against 5 MiB
                                    // (5,242,880 bytes) and capped at 99, so 6 MiB read gives 120
                                    // and shows 99.
                                    progress.progress = minOf(
                                        (totalBytesRead * 100 / progress.totalBytes).toInt(),
                                        99
                                    )
                                }
                            }
                        }
                    }
                }

                Log.d("Download", "File saved successfully to: ${file.absolutePath}")
                // Update the local path in the database
                activity.favoriteMusicDao.updateLocalPath(
                    favorite.title,
                    favorite.artist,
                    file.absolutePath
                )
            } catch (e: Exception) {
                Log.e("Download", "Error writing file: ${e.message}")
                // Clean up partial file
                if (file.exists()) {
                    file.delete()
                }
                // Rethrowing sends the error to the outer catch, so the path is stored only after
                // the whole body has been written.
                throw e
            }
        }
    } catch (e: Exception) {
        Log.e("Download", "Error downloading music: ${e.message}")
        Log.e("Download", "Stack trace: ${e.stackTrace.joinToString("\n")}")
    }
}
