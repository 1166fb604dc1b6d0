package net.evlania.dubaiapp

import androidx.compose.runtime.DisposableEffectResult

// Stop background audio when screen is disposed
fun radioPlayerDisposable(radioPlayer: RadioPlayer) = object : DisposableEffectResult {
    // Stops without releasing, so the same player can play again.
    override fun dispose() {
        radioPlayer.stop()
    }
}
