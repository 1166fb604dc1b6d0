/*
 * Publishes a stored database record and its file as the downloaded APK, taking the name and size
 * from the record rather than the file.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import java.io.File
import kotlin.jvm.internal.Ref

internal fun applyStoredApkRecord(
    dbEntity: ApkFileEntity,
    file: File,
    loadedIcon: Ref.ObjectRef<Bitmap?>,
    apkEntity: MutableState<ApkFileEntity?>,
    apkFile: MutableState<File?>,
    isDownloaded: MutableState<Boolean>,
    appIcon: MutableState<Bitmap?>,
    apkName: MutableState<String>,
    apkSize: MutableState<Long>
) {
    apkEntity.value = dbEntity
    apkFile.value = file
    isDownloaded.value = true
    // Unlike applyLocalApkFile, a null loaded icon here clears any icon already shown.
    appIcon.value = loadedIcon.element

    apkName.value = dbEntity.fileName
    apkSize.value = dbEntity.fileSize
}
