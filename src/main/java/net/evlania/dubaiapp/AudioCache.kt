/*
 * Keeps bitmaps in an in-memory LRU cache keyed by string, with a limit of one eighth of the heap
 * ceiling in KiB. Every insert also sweeps out entries stored more than 24 hours earlier.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap
import android.util.LruCache
import java.util.concurrent.TimeUnit

class AudioCache {
    /**
     * Heap ceiling in KiB. For example, a 256 MiB limit gives 262144, so cacheSize is 32768.
     */
    private val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
    private val cacheSize = maxMemory / 8

    private data class CacheEntry(
        val bitmap: Bitmap,
        val timestamp: Long = System.currentTimeMillis()
    )

    private val memoryCache = object : LruCache<String, CacheEntry>(cacheSize) {
        override fun sizeOf(key: String, value: CacheEntry): Int {
            // Weighs each entry in KiB so its units match cacheSize. A bitmap under 1 KiB weighs
            // 0.
            return value.bitmap.byteCount / 1024
        }
    }

    fun addToCache(key: String, bitmap: Bitmap) {
        // Re-adding a key replaces its entry and restarts its 24-hour age.
        memoryCache.put(key, CacheEntry(bitmap))
        // Clear entries older than 24 hours
        clearOldEntries()
    }

    fun getFromCache(key: String): Bitmap? {
        return memoryCache.get(key)?.bitmap
    }

    fun clearCache() {
        memoryCache.evictAll()
    }

    private fun clearOldEntries() {
        val currentTime = System.currentTimeMillis()
        val oneDayInMillis = TimeUnit.HOURS.toMillis(24)
        
        // Filters a snapshot copy, so removals don't alter the map being iterated.
        memoryCache.snapshot()
            .filter { (currentTime - it.value.timestamp) > oneDayInMillis }
            .forEach { memoryCache.remove(it.key) }
    }
}
