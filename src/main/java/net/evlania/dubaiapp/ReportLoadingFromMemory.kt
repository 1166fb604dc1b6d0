/*
 * Reports a fixed overall progress of 0.1 with a constant message.
 */
package net.evlania.dubaiapp

internal suspend fun reportLoadingFromMemory(onProgress: (Float, String) -> Unit) {
    onProgress(0.1f, "در حال بارگذاری از حافظه...")
}
