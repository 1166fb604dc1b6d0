/*
 * Sends the given zip download progress with the downloading status text to the callback on the
 * main thread.
 */
package net.evlania.dubaiapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun reportZipDownloadProgress(onProgressUpdate: (Int, String) -> Unit, progress: Int) {
    withContext(Dispatchers.Main) {
        onProgressUpdate(progress, "در حال دانلود")
    }
}
