/*
 * Compresses the given images one by one, reporting progress through shared Compose state, then
 * appends them as image MediaItems and clears the compressing flag.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState

internal suspend fun compressSelectedImages(
    urisToProcess: List<Uri>,
    context: Context,
    compressionProgress: MutableState<Float>,
    mediaItems: MutableState<List<MediaItem>>,
    isCompressing: MutableState<Boolean>
) {
    // Progress is set before each image, so four URIs give 0, 0.25, 0.5, 0.75; it reaches 1 only
    // at the end.
    val compressedItems = urisToProcess.mapIndexed { index, uri ->
        compressionProgress.value = index.toFloat() / urisToProcess.size
        
        // Compress image
        val compressedFile = compressImage(context, uri)
        
        MediaItem(
            Uri.fromFile(compressedFile),
            "image",
            "Image ${mediaItems.value.size + index + 1}",
            compressedFile.absolutePath
        )
    }
    
    mediaItems.value = (mediaItems.value + compressedItems).take(12) // Limit to 12 items max
    isCompressing.value = false
    compressionProgress.value = 1f
}
