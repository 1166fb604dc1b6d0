/*
 * Effect result whose only job is logging the video URI when its composition is disposed.
 */
package net.evlania.dubaiapp.ui.theme

import android.util.Log

import androidx.compose.runtime.DisposableEffectResult

class VideoDisposeLogger(private val videoUri: String) : DisposableEffectResult {
    override fun dispose() {
        Log.d("VideoDebug", "🛑 Disposing video: $videoUri")
    }
}
