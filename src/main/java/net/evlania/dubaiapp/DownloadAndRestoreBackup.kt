/*
 * Restores a backup without a password, clears the processing flag, then shows the result for four
 * seconds.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState

internal suspend fun downloadAndRestoreBackup(
    context: Context,
    isProcessingDelegate: MutableState<Boolean>
) {
    val result = downloadAndRestore(context)
    isProcessingDelegate.value = false
    // Text starting with the error prefix is shown as an error.
    ChatStatusBar.showTransient(result, 4000, result.startsWith("خطا"))
}
