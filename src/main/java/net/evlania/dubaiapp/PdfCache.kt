/*
 * Caches PDF metadata, a thumbnail and rendered page bitmaps per URL in one shared LRU cache,
 * weighed in KB against an eighth of the heap limit. Callers store an entry with addToCache, then
 * attach pages with addPageToCache, which does nothing until that entry exists. Every public
 * method runs under one coroutine mutex, so read-modify-write steps on an entry cannot interleave.
 * Entries expire 24 hours after their timestamp.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap
import android.util.LruCache
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.TimeUnit

class PdfCache {
    /**
     * Heap limit in KB, matching the KB units sizeOf returns; a 256 MB limit gives 262144, so
     * cacheSize is 32768.
     */
    private val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
    private val cacheSize = maxMemory / 8 // Usar 1/8 de la memoria disponible
    private val mutex = Mutex()

    data class PdfCacheEntry(
        val pdfInfo: PdfFileEntity,
        val thumbnail: Bitmap?,
        val pageCache: Map<Int, Bitmap> = emptyMap(),
        val timestamp: Long = System.currentTimeMillis()
    )

    private val pdfCache = object : LruCache<String, PdfCacheEntry>(cacheSize) {
        override fun sizeOf(key: String, value: PdfCacheEntry): Int {
            // Weight in KB: thumbnail bytes, cached page bitmap bytes, 2 KB per page, plus 1 so no
            // entry weighs zero. A 400x300 ARGB_8888 thumbnail (480000 bytes, 468 KB) with 10 pages
            // and no cached page bitmaps weighs 489.
            return (value.thumbnail?.byteCount ?: 0) / 1024 + 
                   (value.pageCache.values.sumOf { it.byteCount.toLong() } / 1024).toInt() +
                   value.pdfInfo.pageCount * 2 + // Estimación para páginas
                   1
        }
    }

    companion object {
        @Volatile
        private var instance: PdfCache? = null

        fun getInstance(): PdfCache {
            return instance ?: synchronized(this) {
                // Checked again inside the lock so two racing first calls still create only one
                // instance.
                instance ?: PdfCache().also { instance = it }
            }
        }
    }

    suspend fun addToCache(url: String, pdfInfo: PdfFileEntity, thumbnail: Bitmap?) {
        mutex.withLock {
            pdfCache.put(url, PdfCacheEntry(pdfInfo, thumbnail))
            clearOldEntries()
        }
    }

    suspend fun addPageToCache(url: String, pageNumber: Int, pageBitmap: Bitmap) {
        mutex.withLock {
            pdfCache.get(url)?.let { cacheEntry ->
                val newPageCache = cacheEntry.pageCache + (pageNumber to pageBitmap)
                pdfCache.put(
                    url,
                    cacheEntry.copy(pageCache = newPageCache)
                )
            }
        }
    }

    suspend fun getFromCache(url: String): PdfCacheEntry? {
        return mutex.withLock {
            // Removes the key when the entry is missing or expired, so a stale entry is dropped on
            // its first read.
            pdfCache.get(url)?.takeIf { isEntryValid(it) }
                .also { if (it == null) pdfCache.remove(url) }
        }
    }

    suspend fun getPageFromCache(url: String, pageNumber: Int): Bitmap? {
        return mutex.withLock {
            // No age check here, so pages of an expired entry stay readable until something
            // removes it.
            pdfCache.get(url)?.pageCache?.get(pageNumber)
        }
    }

    suspend fun updateCache(url: String, updateBlock: (PdfCacheEntry) -> PdfCacheEntry) {
        mutex.withLock {
            pdfCache.get(url)?.let { current ->
                pdfCache.put(url, updateBlock(current))
            }
        }
    }

    suspend fun clearCache() {
        mutex.withLock {
            pdfCache.evictAll()
        }
    }

    private fun isEntryValid(entry: PdfCacheEntry): Boolean {
        val maxAge = TimeUnit.HOURS.toMillis(24)
        return System.currentTimeMillis() - entry.timestamp <= maxAge
    }

    /**
     * Walks a snapshot so removals don't change the map being iterated; only called with the mutex
     * held.
     */
    private fun clearOldEntries() {
        val currentTime = System.currentTimeMillis()
        val maxAge = TimeUnit.HOURS.toMillis(24)
        pdfCache.snapshot().entries
            .filter { currentTime - it.value.timestamp > maxAge }
            .forEach { pdfCache.remove(it.key) }
    }
}
