/*
 * Runs the backup upload once and starts the caller's download only if the upload succeeded.
 * Download progress and messages are mirrored into the shared state flags the screen observes.
 */
package net.evlania.dubaiapp

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState

@Composable
internal fun BackupUploader(
    context: Context,
    onDownload: (((Int, String) -> Unit) -> Unit),
    isBackingUp: MutableState<Boolean>,
    backupError: MutableState<String>,
    status: MutableState<String>,
    isDownloading: MutableState<Boolean>,
    isInstalling: MutableState<Boolean>,
    progress: MutableState<Int>
) {
    LaunchedEffect(Unit) {
        val result = uploadBackup(context)
        // Cleared before branching, so both success and failure end the backing-up state.
        isBackingUp.value = false

        // A result starting with this error prefix counts as failure, and then the download is
        // never started.
        if (result.startsWith("خطا")) {
            backupError.value = result
        } else {
            status.value = "بک‌آپ انجام شد. در حال دانلود..."
            isDownloading.value = true
            isInstalling.value = true

            // onDownload gets a callback that it may call repeatedly with a percentage and a
            // message.
            onDownload { prog, msg ->
                progress.value = prog
                status.value = msg

                // Downloading ends on progress 0 with an empty message, or on progress 100.
                // isInstalling stays true in both cases.
                if (prog == 0 && msg.isEmpty()) {
                    isDownloading.value = false
                } else if (prog == 100) {
                    isDownloading.value = false
                }
            }
        }
    }
}
