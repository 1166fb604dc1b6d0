/*
 * Keeps a process-wide in-memory cache of APK info and an optional icon bitmap, keyed by URL, with
 * a 24-hour lifetime per entry. One instance comes from getInstance, and every public method is a
 * suspend function that holds a single Mutex around the LruCache, so reads, updates and pruning do
 * not interleave. Entries are weighed in kilobytes of their icon, so the bound is memory rather
 * than entry count. Expired entries are removed lazily when read and swept on every add.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap
import android.util.LruCache
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.TimeUnit

class ApkCache {
    companion object {
        @Volatile
        private var instance: ApkCache? = null

        fun getInstance(): ApkCache {
            return instance ?: synchronized(this) {
                instance ?: ApkCache().also { instance = it }
            }
        }
    }

    data class ApkCacheEntry(
        val apkInfo: ApkFileEntity,
        val icon: Bitmap?,
        val timestamp: Long = System.currentTimeMillis()
    )

    // Cache size is 1/8th of available memory
    private val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
    /**
     * In kilobytes, e.g. a 256 MB heap gives 262144 KB and a cache budget of 32768 KB.
     */
    private val cacheSize = maxMemory / 8

    private val mutex = Mutex()

    private val apkCache = object : LruCache<String, ApkCacheEntry>(cacheSize) {
        // The +1 makes every entry count at least 1 KB; an icon of 102400 bytes counts as 101, and
        // an entry without an icon counts as 1.
        override fun sizeOf(key: String, value: ApkCacheEntry): Int {
            // Return size in kilobytes based on bitmap size
            return (value.icon?.byteCount ?: 0) / 1024 + 1
        }
    }

    /**
     * A new entry is created with the current time, so re-adding a URL restarts its 24-hour
     * lifetime.
     */
    suspend fun addToCache(url: String, apkInfo: ApkFileEntity, icon: Bitmap?) {
        mutex.withLock {
            apkCache.put(url, ApkCacheEntry(apkInfo, icon))
            // Clear old entries after a certain period
            clearOldEntries()
        }
    }

    suspend fun getFromCache(url: String): ApkCacheEntry? {
        mutex.withLock {
            val entry = apkCache.get(url)
            if (entry != null && isEntryValid(entry)) {
                return entry
            }
            // If entry is too old, remove it
            if (entry != null) {
                apkCache.remove(url)
            }
            return null
        }
    }

    /**
     * No-op when the URL is absent or already evicted; if updateBlock uses copy(), the old
     * timestamp is kept and the update does not extend the entry's life.
     */
    suspend fun updateCache(url: String, updateBlock: (ApkCacheEntry) -> ApkCacheEntry) {
        mutex.withLock {
            val currentEntry = apkCache.get(url)
            if (currentEntry != null) {
                apkCache.put(url, updateBlock(currentEntry))
            }
        }
    }

    suspend fun clearCache() {
        mutex.withLock {
            apkCache.evictAll()
        }
    }

    /**
     * An entry exactly 24 hours old still counts as valid; clearOldEntries uses > so both checks
     * share the same boundary.
     */
    private fun isEntryValid(entry: ApkCacheEntry): Boolean {
        // Cache is valid for 24 hours
        val cacheTimeout = TimeUnit.HOURS.toMillis(24)
        return System.currentTimeMillis() - entry.timestamp <= cacheTimeout
    }

    private fun clearOldEntries() {
        val cacheTimeout = TimeUnit.HOURS.toMillis(24)
        val currentTime = System.currentTimeMillis()

        // Get all entries
        val snapshot = apkCache.snapshot()
        snapshot.filterValues { entry ->
            currentTime - entry.timestamp > cacheTimeout
        }.keys.forEach { key ->
            apkCache.remove(key)
        }
    }
}
