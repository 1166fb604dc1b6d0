/*
 * Uploads a backup without a password and then updates the caller's Compose state. It clears the
 * processing flag, marks a backup as present and shows the result.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState

internal suspend fun uploadAndCheckBackupInfo(
    context: Context,
    isProcessingDelegate: MutableState<Boolean>,
    hasBackupDelegate: MutableState<Boolean>,
    backupInfoDelegate: MutableState<BackupInfo>
) {
    val result = uploadBackup(context)
    isProcessingDelegate.value = false
    hasBackupDelegate.value = true
    ChatStatusBar.showTransient(result, 4000, result.startsWith("خطا"))
    // Info is fetched after the upload so it describes the new backup.
    val backup = checkBackupInfo(context)
    backupInfoDelegate.value = backup
}
