package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * دانلود و اشتراک‌گذاری APK
 */
private suspend fun downloadAndShareApk(
    downloadApkWithResume: suspend (String, String, (Float, String) -> Unit) -> File?,
    apkUrl: String,
    fileName: String,
    progressValue: MutableState<Float>,
    downloadStatus: MutableState<String>,
    context: Context,
    isDownloading: MutableState<Boolean>,
    name: String,
    versionText: String
) {
    try {
        // The callback writes Compose state on every progress report, so the UI follows the
        // download as it runs.
        val apkFile = downloadApkWithResume(
            apkUrl,
            fileName
        ) { progress, status ->
            setProgressValue(progressValue, progress)
            setDownloadStatus(downloadStatus, status)
        }

        if (apkFile != null) {
            // Clearing the flag, resolving the URI and starting the chooser run on the main
            // thread; only a non-null file reaches this block.
            withContext(Dispatchers.Main) {
                setDownloading(isDownloading, false)

                // پیدا کردن URI برای فایل
                val fileUri = FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.provider",
                    apkFile
                )

                // ساخت Intent برای اشتراک‌گذاری
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "application/vnd.android.package-archive"
                    putExtra(Intent.EXTRA_STREAM, fileUri)
                    // Name and version are joined with no separator, so versionText carries its
                    // own spacing.
                    putExtra(Intent.EXTRA_SUBJECT, "$name$versionText")
                    putExtra(Intent.EXTRA_TEXT, "$name$versionText")
                    // Without this grant the receiving app cannot read the content URI.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }

                // نمایش گزینه‌های اشتراک‌گذاری
                val chooserIntent = Intent.createChooser(shareIntent, "اشتراک‌گذاری فایل نصب با")
                context.startActivity(chooserIntent)
            }
        }
    } catch (e: Exception) {
        // Failures from the download or from starting the chooser land here; the Toast needs the
        // main thread.
        withContext(Dispatchers.Main) {
            setDownloading(isDownloading, false)
            Toast.makeText(
                context,
                "خطا: ${e.localizedMessage}",
                Toast.LENGTH_LONG
            ).show()
        }
    }
}

private fun setDownloading(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun setProgressValue(state: MutableState<Float>, value: Float) {
    state.value = value
}

private fun setDownloadStatus(state: MutableState<String>, value: String) {
    state.value = value
}
