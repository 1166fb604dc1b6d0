/*
 * Asks the view model for the current track every second until the calling coroutine is cancelled.
 */
package net.evlania.dubaiapp

import android.util.Log
import kotlinx.coroutines.delay

suspend fun pollPlaybackStatus(viewModel: MusicPlayerViewModel) {

    while (true) {
        Log.d("PlaybackCheck", "Checking playback status...")
        viewModel.getCurrentlyPlaying()
        delay(1000)
    }
}
