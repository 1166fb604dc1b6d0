/*
 * Calls viewModel.getCurrentlyPlaying_2 about once per second until its coroutine is cancelled.
 */
package net.evlania.dubaiapp

import kotlinx.coroutines.delay

private suspend fun pollCurrentlyPlaying(viewModel: MusicPlayerViewModel) {
    while (true) {
        viewModel.getCurrentlyPlaying_2()
        delay(1000L)
    }
}
