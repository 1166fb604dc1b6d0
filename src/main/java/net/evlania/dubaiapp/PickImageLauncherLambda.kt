/*
 * Loads a picked image from its URI through compressAndLoadBitmap into displayBitmap, and raises
 * isCompressing for the length of that suspending call.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import androidx.compose.runtime.MutableState

internal suspend fun pickImageLauncherLambda(
    context: Context,
    uri: Uri,
    isCompressing: MutableState<Boolean>,
    displayBitmap: MutableState<Bitmap?>
) {
    isCompressing.value = true
    val compressedBitmap = compressAndLoadBitmap(context, uri)
    displayBitmap.value = compressedBitmap
    isCompressing.value = false
}
