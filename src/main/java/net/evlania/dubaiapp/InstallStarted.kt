/*
 * Sets progress to 100, then passes the APK file to activity.installApkDirect.
 */
package net.evlania.dubaiapp

import java.io.File

suspend fun installStarted(
    onProgressUpdate: (Int, String) -> Unit,
    activity: UpdateActivity,
    apkFile: File,
) {
    onProgressUpdate(100, "در حال نصب")
    activity.installApkDirect(apkFile)
}
