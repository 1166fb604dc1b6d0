/*
 * Stores a decoded bitmap as the thumbnail by writing it into Compose state.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

suspend fun imageDownloaderThumb2(
    bmp: android.graphics.Bitmap,
    thumbFileBitmap: MutableState<Bitmap?>,
) {
    thumbFileBitmap.value = bmp
}
