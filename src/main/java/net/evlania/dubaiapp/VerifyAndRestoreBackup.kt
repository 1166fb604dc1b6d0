/*
 * Restores an encrypted backup using the password in Compose state. The password is verified
 * first. A failed check, or a WRONG_PASSWORD or NEED_PASSWORD result from the download, reopens
 * the password dialog with an error. Any other result turns encryption on, both stored and in
 * state.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState

internal suspend fun verifyAndRestoreBackup(
    context: Context,
    pwdDelegate: MutableState<String>,
    pendingRestoreErrorDelegate: MutableState<String?>,
    showRestorePasswordDialogDelegate: MutableState<Boolean>,
    isProcessingDelegate: MutableState<Boolean>,
    encryptionEnabledDelegate: MutableState<Boolean>
) {
    val pwd = pwdDelegate.value
    val valid = verifyBackupPassword(context, pwd)
    // Returning here skips the download and leaves the dialog open for another try.
    if (!valid) {
        ChatStatusBar.showTransient("رمز اشتباه بود", 3000, true)
        pendingRestoreErrorDelegate.value = "رمز اشتباه بود"
        showRestorePasswordDialogDelegate.value = true
        isProcessingDelegate.value = false
        return
    }
    ChatStatusBar.show("⬇️ رمز درست — در حال دریافت و رمزگشایی بک‌آپ...")
    val dlPwd = pwdDelegate.value
    val result = downloadAndRestore(context, dlPwd)
    isProcessingDelegate.value = false
    if (result == "WRONG_PASSWORD" || result == "NEED_PASSWORD") {
        ChatStatusBar.showTransient("خطا در رمزگشایی", 3000, true)
        pendingRestoreErrorDelegate.value = "خطا در رمزگشایی"
        showRestorePasswordDialogDelegate.value = true
    } else {
        // This is also reached when the result is error text; only the two password markers skip
        // it.
        setBackupEncryptionEnabled(context, true)
        encryptionEnabledDelegate.value = true
        pendingRestoreErrorDelegate.value = null
        val isError = result.startsWith("خطا")
        ChatStatusBar.showTransient(result, 4000, isError)
    }
}
