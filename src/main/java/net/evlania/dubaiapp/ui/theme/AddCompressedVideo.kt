package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState

/**
 * take(13) keeps the first 13 entries, so the video appended last is cut when 13 items already
 * exist.
 */
suspend fun addCompressedVideo(compressedVideoUri: Uri, context: Context,
                               mediaItems: MutableState<List<MediaItem>>) {
    // Skip if a video is already present
    if (mediaItems.value.any { it.type == "video" }) {
        // A second video is dropped silently, with no toast.
        return // Prevent multiple videos
    }

    // Add the compressed video
    mediaItems.value = (mediaItems.value + MediaItem(compressedVideoUri, "video", "Video")).take(13)
    if (mediaItems.value.any { it.type == "video" }) {
        Toast.makeText(context, "ویدیو با موفقیت اضافه شد", Toast.LENGTH_SHORT).show()
    }
}
