/*
 * Works like the pick-image path, but reads the capture URI from imageUri and shows the compressed
 * result in displayBitmap.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import androidx.compose.runtime.MutableState

internal suspend fun takePictureLauncherLambda(
    context: Context,
    isCompressing: MutableState<Boolean>,
    imageUri: MutableState<Uri?>,
    displayBitmap: MutableState<Bitmap?>
) {
    isCompressing.value = true
    // imageUri.value is read only at call time, so whatever URI was last stored is used, including
    // null.
    val compressedBitmap = compressAndLoadBitmap(context, imageUri.value)
    displayBitmap.value = compressedBitmap
    isCompressing.value = false
}
