/*
 * Publishes a cached APK entry into Compose state. The entity and icon are always set. The file,
 * name, size and downloaded flag are set only when the record is marked downloaded and its local
 * file exists.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import java.io.File

internal suspend fun applyCachedApkEntry(
    cachedEntry: ApkCache.ApkCacheEntry,
    apkDao: ApkFileDao,
    url: String,
    cacheManager: ApkCacheManager,
    apkEntity: MutableState<ApkFileEntity?>,
    appIcon: MutableState<Bitmap?>,
    apkFile: MutableState<File?>,
    isDownloaded: MutableState<Boolean>,
    apkName: MutableState<String>,
    apkSize: MutableState<Long>
) {
    apkEntity.value = cachedEntry.apkInfo
    appIcon.value = cachedEntry.icon

    // If the record is not downloaded, the entity and icon stay set, while the file, name, size
    // and flag keep their earlier values.
    if (!cachedEntry.apkInfo.isDownloaded) {
        return
    }

    // A record marked downloaded must carry localPath, since a null path throws here.
    val file = File(cachedEntry.apkInfo.localPath!!)

    if (file.exists()) {
        apkFile.value = file
        isDownloaded.value = true
        apkName.value = cachedEntry.apkInfo.fileName
        apkSize.value = cachedEntry.apkInfo.fileSize
    } else {
        // The cached file is gone: reset the download record and drop the cache
        apkDao.updateDownloadInfo(
            url,
            false,
            null,
            null
        )
        cacheManager.clearCache()
    }
}
