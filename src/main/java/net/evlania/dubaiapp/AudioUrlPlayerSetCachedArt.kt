/*
 * Puts an already cached bitmap into the album art state.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

private fun setCachedArt(cachedArt: Bitmap, albumArt: MutableState<Bitmap?>) {
    albumArt.value = cachedArt
}
