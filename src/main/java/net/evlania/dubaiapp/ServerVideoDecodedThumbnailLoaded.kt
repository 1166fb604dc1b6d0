/*
 * Stores the given bitmap in the thumbnail state and then clears the loading flag.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

private fun serverVideoDecodedThumbnailLoaded(
    bitmap: Bitmap,
    thumbnail: MutableState<Bitmap?>,
    isLoading: MutableState<Boolean>
) {
    thumbnail.value = bitmap
    isLoading.value = false
}
