package net.evlania.dubaiapp

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

/**
 * Publishes the decoded bitmap as the thumbnail.
 */
suspend fun imageDownloaderThumb1(
    bmp: android.graphics.Bitmap,
    thumbFileBitmap: MutableState<Bitmap?>,
) {
    // Writing the state makes composables that read it recompose.
    thumbFileBitmap.value = bmp
}
