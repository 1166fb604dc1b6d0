/*
 * Shows the bitmap as album art, then caches it under the current track's cache key when one
 * exists.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap

suspend fun saveAudioArtToCache(
    bitmap: Bitmap?,
    cache: AudioCache,
    albumArt: androidx.compose.runtime.MutableState<Bitmap?>,
    audioTrack: androidx.compose.runtime.MutableState<AudioTrackEntity?>
) {
    albumArt.setValue(bitmap)
    audioTrack.value?.cacheKey?.also { key ->
        cache.addToCache(key, bitmap!!)
    }
}
