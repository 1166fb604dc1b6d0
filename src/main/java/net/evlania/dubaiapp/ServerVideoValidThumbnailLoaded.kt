/*
 * Puts the given bitmap into the thumbnail state before marking loading as finished.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

private fun serverVideoValidThumbnailLoaded(
    validBitmap: Bitmap,
    thumbnail: MutableState<Bitmap?>,
    isLoading: MutableState<Boolean>
) {
    thumbnail.value = validBitmap
    isLoading.value = false
}
