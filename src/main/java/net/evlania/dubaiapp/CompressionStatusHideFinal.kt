/*
 * Another top-level wrapper that simply hides the shared chat status bar.
 */
package net.evlania.dubaiapp

fun hideCompressionStatusFinal() {
    ChatStatusBar.hide()
}
