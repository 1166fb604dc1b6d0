/*
 * Uploads a backup with the password held in Compose state. It then clears the processing flag,
 * marks a backup as present, shows the result and reloads the backup info.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState

internal suspend fun uploadBackupAndCheckInfo(
    context: Context,
    pwdDelegate: MutableState<String>,
    isProcessingDelegate: MutableState<Boolean>,
    hasBackupDelegate: MutableState<Boolean>,
    backupInfoDelegate: MutableState<BackupInfo>
) {
    // The password is read when the call runs, so the latest input is used.
    val result = uploadBackup(context, pwdDelegate.value)
    isProcessingDelegate.value = false
    hasBackupDelegate.value = true
    // A missing password is shown as an error too
    ChatStatusBar.showTransient(result, 4000, result.startsWith("خطا") || result == "NEED_PASSWORD")
    val backup = checkBackupInfo(context)
    backupInfoDelegate.value = backup
}
