/*
 * Ends a download: reports 100 percent, calls installApk with the APK, archive and folder, then
 * clears download state.
 */
package net.evlania.dubaiapp

import java.io.File

// پایان دانلود: 100٪ + نصب + پاکسازی وضعیت.
internal fun UpdateActivity.finishInstallation(
    onProgressUpdate: (Int, String) -> Unit,
    apkFile: File,
    zipFile: File,
    extractDir: File,
) {
    onProgressUpdate(100, "در حال نصب")
    installApk(apkFile, zipFile, extractDir)
    clearDownloadState()
}
