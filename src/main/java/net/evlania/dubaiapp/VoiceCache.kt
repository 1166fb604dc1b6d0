/*
 * Keeps an in-memory LRU index of voice files keyed by string, storing each file's size, playback
 * duration and insertion time. addToCache opens a file with MediaPlayer to read its duration
 * before indexing it, then drops entries older than 24 hours and deletes their files. clearCache
 * deletes every indexed file and empties the index.
 */
package net.evlania.dubaiapp

import android.media.MediaPlayer
import android.util.Log
import android.util.LruCache
import java.io.File
import java.util.concurrent.TimeUnit

class VoiceCache {
    private val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
    /**
     * The budget is in kilobytes: a 256 MB heap gives 262144 KB, so the cache holds 32768 KB.
     */
    private val cacheSize: Int = maxMemory / 8

    private val memoryCache = object : LruCache<String, CacheEntry>(cacheSize) {
        override fun sizeOf(key: String, value: CacheEntry): Int {
            // Sizes are counted in whole kilobytes to match the budget, so a 500-byte file counts
            // as zero.
            return value.fileSize / 1024
        }
    }

    fun addToCache(key: String, file: File) {
        if (!file.exists() || file.length() == 0L) {
            Log.w("VoiceCache", "فایل نامعتبر یا خالی: ${file.absolutePath}")
            return
        }
        var player: MediaPlayer? = null
        try {
            player = MediaPlayer()
            player.setDataSource(file.absolutePath)
            // prepare throws on a file MediaPlayer cannot play, which skips caching it.
            player.prepare()

            val entry = CacheEntry(
                file = file,
                fileSize = file.length().toInt(),
                duration = player.duration
            )

            // An existing entry under the same key is replaced, along with its timestamp.
            memoryCache.put(key, entry)
            clearOldEntries()
        } catch (e: Exception) {
            Log.e("VoiceCache", "خطا در کش کردن صدا: ${e.message}")
        } finally {
            // The player is released on every path, including failure.
            player?.release()
        }
    }

    fun getFromCache(key: String): File? {
        return memoryCache.get(key)?.file
    }

    fun getDuration(key: String): Int {
        return memoryCache.get(key)?.duration ?: 0
    }

    fun clearCache() {
        memoryCache.snapshot().forEach { (_, entry) ->
            try {
                entry.file.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        memoryCache.evictAll()
    }

    private fun clearOldEntries() {
        val currentTime = System.currentTimeMillis()
        val expirationTime = TimeUnit.HOURS.toMillis(24)

        val toRemove = memoryCache.snapshot().filter { (_, entry) ->
            currentTime - entry.timestamp > expirationTime
        }

        toRemove.forEach { (key, entry) ->
            try {
                entry.file.delete()
                memoryCache.remove(key)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private data class CacheEntry(
        val file: File,
        val fileSize: Int,
        val duration: Int,
        val timestamp: Long = System.currentTimeMillis()
    )
}
