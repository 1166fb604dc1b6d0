/*
 * Shows a transient status-bar notice, in Persian, that a message was forwarded.
 */
package net.evlania.dubaiapp

suspend fun showForwardedNotice() {
    ChatStatusBar.showTransient("پیام فوروارد شد")
}
