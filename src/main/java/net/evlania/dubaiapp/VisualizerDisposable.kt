package net.evlania.dubaiapp

import androidx.compose.runtime.DisposableEffectResult

/** Disposes the Visualizer when the composable leaves the composition. */
class VisualizerDisposable(private val activity: PlayerActivity) : DisposableEffectResult {
    override fun dispose() {
        // Nothing is released when musicService is null.
        activity.musicService?.releaseVisualizer()
    }
}
