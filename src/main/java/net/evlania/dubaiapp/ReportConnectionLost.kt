/*
 * Sends the given progress with a connection-lost, retrying message to the callback on the main
 * thread.
 */
package net.evlania.dubaiapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun reportConnectionLost(onProgressUpdate: (Int, String) -> Unit, progress: Int) {
    withContext(Dispatchers.Main) {
        onProgressUpdate(progress, "اتصال قطع شد، تلاش مجدد...")
    }
}
