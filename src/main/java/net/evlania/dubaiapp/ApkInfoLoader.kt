/*
 * Loads APK details into Compose state from the first source that works, in this order: a
 * non-empty local file, the cache entry for the url, then a database row marked downloaded. State
 * writes run on the main dispatcher, while file, cache and database work stays on the caller's
 * context. Any exception is logged and not rethrown.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadApkInfo(
    localPath: String?,
    fileName: String,
    context: Context,
    cacheManager: ApkCacheManager,
    url: String,
    apkDao: ApkFileDao,
    apkFile: androidx.compose.runtime.MutableState<java.io.File?>,
    isDownloaded: androidx.compose.runtime.MutableState<Boolean>,
    apkName: androidx.compose.runtime.MutableState<String?>,
    apkSize: androidx.compose.runtime.MutableState<Long?>,
    appIcon: androidx.compose.runtime.MutableState<android.graphics.Bitmap?>,
    apkEntity: androidx.compose.runtime.MutableState<ApkFileEntity?>
) {
    try {
        // localPath is tried first; if it is blank, missing or zero-length, downloads/apk/fileName
        // under filesDir is checked the same way, so an empty file never counts.
        val candidateFile = localPath?.takeIf { it.isNotEmpty() }
            ?.let { File(it) }
            ?.takeIf { it.exists() && it.length() > 0L }
            ?: fileName.takeIf { it.isNotBlank() }
                ?.let { File(context.filesDir, "downloads/apk/$it") }
                ?.takeIf { it.exists() && it.length() > 0L }

        if (candidateFile != null) {
            // استخراج آیکن از خود فایل APK محلی
            val localIcon = try {
                val packageInfo = context.packageManager.getPackageArchiveInfo(
                    candidateFile.absolutePath,
                    PackageManager.GET_META_DATA
                )
                // loadIcon reads resources from these paths, so they must name the archive before
                // the call.
                packageInfo?.applicationInfo?.let { appInfo ->
                    appInfo.sourceDir = candidateFile.absolutePath
                    appInfo.publicSourceDir = candidateFile.absolutePath
                    val drawable = appInfo.loadIcon(context.packageManager)
                    // Drawables without a fixed size report -1, so each side is raised to at least
                    // 1 and createBitmap gets a valid size.
                    val width = drawable.intrinsicWidth.coerceAtLeast(1)
                    val height = drawable.intrinsicHeight.coerceAtLeast(1)
                    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    drawable.setBounds(0, 0, canvas.width, canvas.height)
                    drawable.draw(canvas)
                    bitmap
                }
            } catch (exception: Exception) {
                android.util.Log.w("ApkDownloader", "local icon extract failed: ${exception.message}")
                // A failed icon extraction still lets the file details be applied, with a null
                // icon.
                null
            }

            withContext(Dispatchers.Main) {
                updateLocalApkInfo(
                    apkFilePath = candidateFile,
                    fileName = fileName,
                    appIcon = localIcon,
                    apkFile = apkFile,
                    isDownloaded = isDownloaded,
                    apkName = apkName,
                    apkSize = apkSize,
                    appIconState = appIcon
                )
            }
            // Returning here skips the cache and database, so a file on disk takes priority.
            return
        }

        val cacheObj = cacheManager.getFromCache(url)
        if (cacheObj != null) {
            withContext(Dispatchers.Main) {
                cachedApkInfo(cacheObj, apkDao, url, cacheManager, apkEntity, appIcon, apkFile, isDownloaded, apkName, apkSize)
            }
        } else {
            val entity = apkDao.getApk(url)
            if (entity?.isDownloaded == true && entity.localPath != null) {
                val file = entity.localPath?.let { java.io.File(it) }
                if (file != null && file.exists()) {
                    val iconBitmap = entity.iconPath?.let {
                        val iconFile = java.io.File(it)
                        if (iconFile.exists()) BitmapFactory.decodeFile(it) else null
                    }
                    // The icon is decoded only if its file exists, and the cache is updated before
                    // the UI state.
                    cacheManager.updateApkInfo(entity, iconBitmap)
                    withContext(Dispatchers.Main) {
                        updateEntityApkInfo(
                            entity, file, iconBitmap,
                            apkEntity, apkFile, isDownloaded,
                            appIcon, apkName, apkSize
                        )
                    }
                } else {
                    // The row says downloaded but its file is gone, so it is marked not
                    // downloaded, with null for its other two values.
                    apkDao.updateDownloadInfo(url, false, null, null)
                }
            }
        }
    } catch (e: Exception) {
        android.util.Log.e("ApkDownloader", "Error loading APK info: ${e.message}")
    }
}
