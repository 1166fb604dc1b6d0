/*
 * Prepares a release APK for sharing by choosing a cache file name and downloading into the app
 * cache unless a large enough copy is already there. It then opens a share sheet with a
 * FileProvider URI. Download percent is written to shareProgressText from coroutines on the main
 * dispatcher. Any exception is logged and passed to showDownloadError on the main thread.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.network.NetworkService

suspend fun shareApkDownload(
    releaseFile: UpdateReleaseFile,
    context: Context,
    appInfo: UpdateAppInfo,
    shareProgressText: MutableState<String>,
    isPreparingShare: MutableState<Boolean>,
) {
    try {
        // A blank file name falls back to the app name and version, e.g. App with version 2.1
        // gives App_2.1.apk.
        val rawFileName = releaseFile.fileName.takeIf { it.isNotBlank() }
            ?: "${appInfo.name}_${releaseFile.version}.apk"
        // The stored name always ends in .apk: app.zip becomes app.apk and app becomes app.apk.
        val storageName = when {
            rawFileName.endsWith(".zip") -> rawFileName.removeSuffix(".zip") + ".apk"
            rawFileName.endsWith(".apk") -> rawFileName
            else -> rawFileName + ".apk"
        }
        val cacheDir = context.cacheDir
        val shareFile = File(cacheDir, storageName)
        // Rejects names whose canonical path falls outside the cache directory, such as ones with
        // ../ segments.
        if (!shareFile.canonicalPath.startsWith(cacheDir.canonicalPath + File.separator)) {
            throw IOException("نام فایل نامعتبر")
        }
        // A cached file under 1 MB is treated as incomplete and downloaded again
        val valid = shareFile.exists() && shareFile.length() >= 1_000_000L
        if (!valid) {
            if (shareFile.exists()) shareFile.delete()
            // Downloads into a temporary file that takes the cached name only once it completes.
            val partFile = File(cacheDir, "$storageName.part")
            if (partFile.exists()) partFile.delete()
            val dl = NetworkService.downloadApkChunked(
                filename = storageName,
                outputFile = partFile,
                isCancelled = { false },
                onProgress = { _, _, percent ->
                    CoroutineScope(Dispatchers.Main).launch {
                        // Percent is clamped, so a reported 105 shows as 100%.
                        shareProgressText.value = "${percent.coerceIn(0, 100)}%"
                    }
                }
            )
            // A failed download or rename throws, so the catch block reports it and no share sheet
            // opens.
            if (!dl) throw IOException("دانلود ناموفق")
            if (!partFile.renameTo(shareFile)) throw IOException("دانلود ناموفق")
        }
        // The authority must match a FileProvider registered under packageName.provider.
        val uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.provider",
            shareFile
        )
        val versionSuffix = " ${releaseFile.version}"
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "application/vnd.android.package-archive"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_SUBJECT, appInfo.name + versionSuffix)
            putExtra(Intent.EXTRA_TEXT, appInfo.name + versionSuffix)
            // Lets the receiving app read the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        withContext(Dispatchers.Main) {
            launchShareSheet(context, shareIntent, isPreparingShare, shareProgressText)
        }
    } catch (e: Exception) {
        Log.e("ShareApk", "download failed: ${e.message}", e)
        withContext(Dispatchers.Main) {
            showDownloadError(context, e, isPreparingShare, shareProgressText)
        }
    }
}
