/*
 * Runs the given completion callback at once, adding nothing around it.
 */
package net.evlania.dubaiapp

fun notifyDownloadComplete(onComplete: () -> Unit) { 
    onComplete()
}
