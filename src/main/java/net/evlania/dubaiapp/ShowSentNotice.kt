/*
 * Shows an error-styled transient status-bar notice, in Persian, saying you cannot message
 * yourself.
 */
package net.evlania.dubaiapp

suspend fun showSentNotice() {
    ChatStatusBar.showTransient("نمی‌توانید پیام را به خودتان ارسال کنید", isError = true)
}
