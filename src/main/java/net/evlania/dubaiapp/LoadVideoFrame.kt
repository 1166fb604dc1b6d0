/*
 * Reads the frame at time zero of the video behind a URI into Compose state.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri

import androidx.compose.runtime.MutableState

suspend fun loadVideoFrame(
    context: Context,
    itemUri: Uri,
    videoBitmap: MutableState<Bitmap?>
) {
    try {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            mediaMetadataRetriever.setDataSource(context, itemUri)
            videoBitmap.value = mediaMetadataRetriever.getFrameAtTime(0)
        } finally {
            // The retriever is released even when reading throws, and then the outer catch
            // swallows the error and leaves the state unchanged.
            mediaMetadataRetriever.release()
        }
    } catch (_: Exception) {}
}
