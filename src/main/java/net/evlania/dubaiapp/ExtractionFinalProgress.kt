/*
 * Sends 100 percent with the extraction status text to the callback on the main thread.
 */
package net.evlania.dubaiapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun extractionFinalProgress(onProgressUpdate: (Int, String) -> Unit) {
    withContext(Dispatchers.Main) {
        onProgressUpdate(100, "در حال استخراج")
    }
}
