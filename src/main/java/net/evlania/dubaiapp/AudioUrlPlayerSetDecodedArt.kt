/*
 * Stores a freshly decoded bitmap as the album art state.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

private fun setDecodedArt(bitmap: Bitmap, albumArt: MutableState<Bitmap?>) {
    albumArt.value = bitmap
}
