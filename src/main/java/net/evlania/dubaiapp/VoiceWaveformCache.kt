/*
 * Keeps up to 100 waveform sample lists by string key, dropping the least recently used entry once
 * full; clearCache empties it.
 */
package net.evlania.dubaiapp

import android.util.LruCache

class VoiceWaveformCache {
    private val waveformCache = LruCache<String, List<Float>>(100)

    fun addToCache(key: String, waveform: List<Float>) {
        waveformCache.put(key, waveform)
    }

    fun getFromCache(key: String): List<Float>? {
        return waveformCache.get(key)
    }

    fun clearCache() {
        waveformCache.evictAll()
    }
}
