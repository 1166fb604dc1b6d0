/*
 * Wraps the chat status bar's hide call as a plain top-level function.
 */
package net.evlania.dubaiapp

fun hideCompressionStatus() {
    ChatStatusBar.hide()
}
