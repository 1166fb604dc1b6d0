/*
 * Sends progress 0.3 and its fixed status text through onProgress.
 */
package net.evlania.dubaiapp

internal suspend fun reportMemoryVideosRead(onProgress: (Float, String) -> Unit) {
    onProgress(0.3f, "ویدیوها از حافظه خوانده شد...")
}
