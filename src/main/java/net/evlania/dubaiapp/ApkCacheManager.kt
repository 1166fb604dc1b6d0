/*
 * Keeps a shared ApkCache in step with the Room DAO: reads check the cache first and fill it from
 * the database on a miss, and updates write the database before the cache.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap

class ApkCacheManager(private val apkDao: ApkFileDao) {
    private val cache = ApkCache.getInstance()
    
    suspend fun getFromCache(url: String): ApkCache.ApkCacheEntry? {
        return cache.getFromCache(url)
    }
    
    suspend fun getApkInfo(url: String): ApkFileEntity? {
        // Try cache first
        cache.getFromCache(url)?.let { return it.apkInfo }
        
        // If not in cache, get from database
        return apkDao.getApk(url)?.also {
            // Rows loaded from the database go into the cache with a null icon.
            cache.addToCache(url, it, null)
        }
    }
    
    suspend fun updateApkInfo(apkEntity: ApkFileEntity, icon: Bitmap? = null) {
        apkDao.insertApk(apkEntity)
        cache.addToCache(apkEntity.url, apkEntity, icon)
    }
    
    suspend fun clearCache() {
        cache.clearCache()
    }
}
