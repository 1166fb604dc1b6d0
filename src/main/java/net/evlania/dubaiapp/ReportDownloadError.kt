/*
 * Forwards the exception message to onError, or a fixed fallback text when the message is null.
 */
package net.evlania.dubaiapp

fun reportDownloadError(onError: (String) -> Unit, e: Exception) { 
    onError(e.message ?: "خطای ناشناخته") 
}
