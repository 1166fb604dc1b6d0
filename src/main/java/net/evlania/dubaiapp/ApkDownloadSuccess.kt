/*
 * Records a finished APK download in Compose state by storing the entity, file and name, setting
 * downloaded and clearing downloading, then showing a transient success status.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import java.io.File

fun onApkDownloadSuccess(
    newApkEntity: ApkFileEntity,
    file: File,
    fileName: String,
    apkEntity: MutableState<ApkFileEntity?>,
    apkFile: MutableState<File?>,
    isDownloaded: MutableState<Boolean>,
    isDownloading: MutableState<Boolean>,
    apkName: MutableState<String?>
) {
    apkEntity.value = newApkEntity
    apkFile.value = file
    isDownloaded.value = true
    isDownloading.value = false
    apkName.value = fileName
    ChatStatusBar.showTransient("فایل APK با موفقیت دانلود شد")
}
