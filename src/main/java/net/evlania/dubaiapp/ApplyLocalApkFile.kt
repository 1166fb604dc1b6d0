/*
 * Publishes a file on disk as the downloaded APK in Compose state, reading its size from the file
 * itself.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import java.io.File
import kotlin.jvm.internal.Ref

internal fun applyLocalApkFile(
    localApk: File,
    fileName: String,
    loadedIcon: Ref.ObjectRef<Bitmap?>,
    apkFile: MutableState<File?>,
    isDownloaded: MutableState<Boolean>,
    apkName: MutableState<String>,
    apkSize: MutableState<Long>,
    appIcon: MutableState<Bitmap?>
) {
    apkFile.value = localApk
    isDownloaded.value = true

    apkName.value = fileName.ifBlank { localApk.name }
    apkSize.value = localApk.length()

    // A null loaded icon leaves the icon already shown in place.
    loadedIcon.element?.let {
        appIcon.value = it
    }
}
