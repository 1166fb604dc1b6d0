/*
 * Stores the given cached bitmap as the thumbnail, then clears the loading flag.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

private fun serverVideoCachedThumbnailLoaded(
    cached: Bitmap,
    thumbnail: MutableState<Bitmap?>,
    isLoading: MutableState<Boolean>
) {
    thumbnail.value = cached
    isLoading.value = false
}
