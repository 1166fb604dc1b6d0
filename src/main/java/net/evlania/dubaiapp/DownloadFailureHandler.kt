/*
 * Clears the downloading flag and shows a transient error in the chat status bar.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

fun downloadFailure(isDownloadingState: MutableState<Boolean>) {
    isDownloadingState.value = false
    ChatStatusBar.showTransient("خطا در دانلود — verify ناموفق", isError = true)
}
