/*
 * Compose effect cleanup that stops the referenced VideoView's playback and clears the reference,
 * tolerating a null view.
 */
package net.evlania.dubaiapp

import android.widget.VideoView

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class VideoViewDisposer(
    private val videoViewRef: MutableState<VideoView?>
) : DisposableEffectResult {
    override fun dispose() {
        videoViewRef.value?.stopPlayback()
        videoViewRef.value = null
    }
}
