/*
 * Broadcasts the URLs of finished downloads to active collectors, with no replay.
 */
package net.evlania.dubaiapp

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

// Event bus for audio download completion
object AudioDownloadEvents {
    private val _completed = MutableSharedFlow<String>(replay = 0, extraBufferCapacity = 32)
    val completed: SharedFlow<String> = _completed

    fun signalCompleted(url: String) {
        // Never suspends. The URL is lost if there is no collector or the 32-slot buffer is full.
        _completed.tryEmit(url)
    }
}
