/*
 * Decodes a track's album-art file to a bitmap, or null on exception.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap
import android.graphics.BitmapFactory

private suspend fun decodeAlbumArt(t: AudioTrackEntity): Bitmap? = try {
    BitmapFactory.decodeFile(t.albumArtPath)
} catch (_: Exception) {
    null
}
