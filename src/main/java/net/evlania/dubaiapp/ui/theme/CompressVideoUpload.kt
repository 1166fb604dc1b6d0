/*
 * Checks a picked video's size, compresses it when small enough, and adds the result to
 * mediaItems, while isCompressing tells the UI that work is running. Toasts and the list update
 * run on the Main dispatcher, and the size check and compression run in the caller's context. A
 * null result or an exception ends with an error toast, and finally clears the flag on every path.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.compressVideo
import net.evlania.dubaiapp.getFileSize

suspend fun compressVideoUpload(context: Context, videoUri: Uri, isCompressing: MutableState<Boolean>,
                                     mediaItems: MutableState<List<MediaItem>>) {
    try {
        val fileSize = getFileSize(context, videoUri)
        Log.d("VideoUpload", "Video size: ${formatFileSize(fileSize)}")

        // Skip video if too large
        val maxSize = 200 * 1024 * 1024 // 200MB
        // The comparison is strict, so a file of exactly 209,715,200 bytes is still compressed.
        if (fileSize > maxSize) {
            withContext(Dispatchers.Main) {
                showLargeVideoWarning(fileSize, maxSize, context)
            }
            return
        }

        isCompressing.value = true

        // Show a toast to indicate compression has started
        withContext(Dispatchers.Main) {
            showCompressingVideoToast(context)
        }

        // Compress the video
        val compressedVideoUri = compressVideo(context, videoUri)

        // A null from compressVideo counts as a failure and is reported, not added.
        if (compressedVideoUri != null) {
            // Add the compressed video to the media list
            withContext(Dispatchers.Main) {
                addCompressedVideo(compressedVideoUri,context, mediaItems)
            }
        } else {
            withContext(Dispatchers.Main) {
                showVideoCompressionErrorToast(context)
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            showVideoErrorToast(context, e)
        }
        Log.e("VideoUpload", "Error: ${e.message}", e)
    } finally {
        // This also runs after the early return for oversized files, so the flag is reset on every
        // path.
        isCompressing.value = false
    }
}
