/*
 * Produces a video thumbnail by trying sources in turn: a frame from the local file path, then a
 * JPEG in the app cache named after the URL's hash, then a frame from a copy of the video in the
 * sent or received images folder, then a download from thumbnailUrl. The first source that yields
 * a bitmap writes both Compose states on the main thread and returns. Frames from the folder copy
 * and downloaded images are saved to the cache JPEG so later calls can use it. If every source
 * fails, only the loading flag is cleared.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.util.Log
import androidx.compose.runtime.MutableState
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * File, decoder and network work run on the caller's dispatcher, and only the two state writes
 * switch to Main, so this should be called from a background context.
 */
internal suspend fun loadServerVideoThumbnail(
    localFilePath: String?,
    context: Context,
    url: String,
    thumbnailUrl: String?,
    thumbnail: MutableState<Bitmap?>,
    isLoading: MutableState<Boolean>,
) {
    try {
        // A null or blank path, or a missing or zero-length file, skips straight to the cache
        // lookup.
        if (!localFilePath.isNullOrBlank()) {
            val localFile = File(localFilePath)
            if (localFile.exists() && localFile.length() > 0L) {
                try {
                    val retriever = MediaMetadataRetriever()
                    try {
                        retriever.setDataSource(localFile.absolutePath)
                        // Asks for the sync frame nearest 0 µs, and falls back to the one nearest
                        // 500 000 µs (half a second) if that returns null.
                        val localBmp = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                            ?: retriever.getFrameAtTime(500_000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                        // A frame that isValidFrame rejects is dropped, and the cache lookup is
                        // tried next.
                        if (localBmp != null && isValidFrame(localBmp)) {
                            withContext(Dispatchers.Main) {
                                thumbnail.value = localBmp
                                isLoading.value = false
                            }
                            return
                        }
                    } finally {
                        // Runs on the early return as well, so the retriever is released on every
                        // path.
                        retriever.release()
                    }
                } catch (e: Exception) {
                    // Extraction errors are only logged, so the later sources still get a chance.
                    Log.w("VideoThumbnail", "local thumb extract failed: ${e.message}")
                }
            }
        }

        // Check disk cache
        val cacheDir = context.cacheDir
        val thumbsDir = File(cacheDir, "video_thumbs")
        thumbsDir.mkdirs()
        // Negative hash codes have their minus sign replaced, so a hash of -12345 gives
        // "n12345.jpg".
        val cacheFileName = "${url.hashCode().toString().replace("-", "n")}.jpg"
        val cacheFile = File(thumbsDir, cacheFileName)

        // If disk cache exists, use it
        if (cacheFile.exists() && cacheFile.length() > 0) {
            // decodeFile returns null for unreadable data, and then the later sources run and may
            // overwrite this file.
            val cached = BitmapFactory.decodeFile(cacheFile.absolutePath)
            if (cached != null) {
                withContext(Dispatchers.Main) {
                    thumbnail.value = cached
                    isLoading.value = false
                }
                return
            }
        }

        // Try images directory cached video file or fetch server thumbnail
        val fileName = url.substringAfterLast("/")
        val cachedOutDir = ChatFilePaths.sentImages(context)
        val cachedOutFile = File(cachedOutDir, fileName)
        val cachedVideoFile = File(ChatFilePaths.receivedImages(context), fileName)
        // Prefers the sent-images copy and otherwise uses the received-images path, which may not
        // exist.
        val finalCacheFile = if (cachedOutFile.exists()) cachedOutFile else cachedVideoFile

        var bitmap: Bitmap? = null

        if (finalCacheFile.exists() && finalCacheFile.length() > 0) {
            // File is cached locally — extract and save thumbnail
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(finalCacheFile.absolutePath)
                bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    ?: retriever.getFrameAtTime(500_000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    ?: retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST)
                if (bitmap != null && !isValidFrame(bitmap)) {
                    bitmap = null
                }
                // Writes nothing when bitmap is null, because saveToDiskCache ignores null.
                saveToDiskCache(cacheFile, bitmap)
                val extracted = bitmap
                if (extracted != null) {
                    withContext(Dispatchers.Main) {
                        thumbnail.value = extracted
                        isLoading.value = false
                    }
                    // Returns only when a usable frame was found; otherwise the server thumbnail
                    // is tried next.
                    return
                }
            } finally {
                retriever.release()
            }
        }
        // A null thumbnailUrl skips the download.
        if (bitmap == null && thumbnailUrl != null) {
            // Not cached locally — fetch server thumbnail
            try {
                ChatMedia.client(context).newCall(
                    Request.Builder().url(thumbnailUrl).build()
                ).execute().use { serverResponse ->
                    if (serverResponse.isSuccessful) {
                        // A non-success response, or a body that does not decode, falls through to
                        // clearing the loading flag.
                        val bytes = serverResponse.body?.bytes()
                        val serverBmp = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                        if (serverBmp != null) {
                            saveToDiskCache(cacheFile, serverBmp)
                            withContext(Dispatchers.Main) {
                                thumbnail.value = serverBmp
                                isLoading.value = false
                            }
                            return
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("VideoThumbnail", "Server thumbnail fetch failed: ${e.message}")
            }
        }

        // thumbnail keeps whatever value it had before this call.
        withContext(Dispatchers.Main) { isLoading.value = false }

    } catch (e: Exception) {
        Log.e("VideoThumbnail", "Error: ${e.message}")
        // The loading flag is cleared even after an unexpected exception.
        withContext(Dispatchers.Main) { isLoading.value = false }
    }
}

private fun saveToDiskCache(file: File, bitmap: Bitmap?) {
    if (bitmap != null) {
        // Saves as JPEG at quality 80, and any write error is ignored, so caching never stops the
        // thumbnail from being shown.
        try { FileOutputStream(file).use { out -> bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out) } } catch (_: Exception) {}
    }
}
