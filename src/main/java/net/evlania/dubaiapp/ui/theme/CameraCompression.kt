/*
 * Compresses a camera image, appends it to the caller's media list and reports busy state and
 * progress through callbacks, keeping no state of its own.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.net.Uri

/** Compress camera image and add it to the media list, keeping at most 9 items. */
suspend fun compressCameraImage(
    context: Context,
    uri: Uri,
    mediaItems: List<MediaItem>,
    onMediaItemsChange: (List<MediaItem>) -> Unit,
    onIsCompressingChange: (Boolean) -> Unit,
    onCompressionProgressChange: (Float) -> Unit,
) {
    onIsCompressingChange(true)
    onCompressionProgressChange(0f)
    val f = compressImage(context, uri)
    val newItem =
        MediaItem(
            uri = Uri.fromFile(f),
            type = "image",
            name = "Image ${mediaItems.size + 1}",
            filePath = f.absolutePath,
        )
    // With nine items already present, the new item is added tenth and then cut off by take, so
    // the list stays the same.
    onMediaItemsChange((mediaItems + newItem).take(9))
    onIsCompressingChange(false)
    onCompressionProgressChange(1f)
}
