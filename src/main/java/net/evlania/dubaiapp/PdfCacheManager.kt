/*
 * Puts the PdfCache instance from getInstance() in front of the Room DAO. Reads look in memory
 * first and fall back to the database, caching any row found there without a thumbnail. Writes go
 * to the database before the cache, while page bitmaps and clearing touch only the cache.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap

class PdfCacheManager(private val pdfDao: PdfFileDao) {
    private val cache = PdfCache.getInstance()
    
    suspend fun getFromCache(url: String): PdfCache.PdfCacheEntry? {
        return cache.getFromCache(url)
    }
    
    suspend fun getPdfInfo(url: String): PdfFileEntity? {
        // First check cache
        val cachedPdf = cache.getFromCache(url)
        if (cachedPdf != null) {
            return cachedPdf.pdfInfo
        }
        
        // Then check database
        val dbPdf = pdfDao.getPdf(url)
        if (dbPdf != null) {
            // Add to cache without a thumbnail
            cache.addToCache(url, dbPdf, null)
        }
        
        return dbPdf
    }
    
    suspend fun getPageFromCache(url: String, pageNumber: Int): Bitmap? {
        return cache.getPageFromCache(url, pageNumber)
    }
    
    suspend fun updatePdfInfo(pdfEntity: PdfFileEntity, thumbnail: Bitmap? = null) {
        // Update database
        pdfDao.insertPdf(pdfEntity)
        
        // Update cache
        cache.addToCache(pdfEntity.url, pdfEntity, thumbnail)
    }
    
    suspend fun addPageToCache(url: String, pageNumber: Int, pageBitmap: Bitmap) {
        cache.addPageToCache(url, pageNumber, pageBitmap)
    }
    
    suspend fun clearCache() {
        cache.clearCache()
    }
}
