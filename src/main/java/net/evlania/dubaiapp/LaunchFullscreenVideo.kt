/*
 * Starts the fullscreen video activity with one local file, passed as a one-item list at index
 * zero, but only while showVideoPlayer is true.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import java.io.File
import net.evlania.dubaiapp.ui.theme.FullscreenVideoActivity

class LaunchFullscreenVideo(
    private val context: Context,
    private val showVideoPlayer: MutableState<Boolean>,
    private val videoFile: File,
) {
    operator fun invoke() {
        if (showVideoPlayer.value) {
            val intent = Intent(context, FullscreenVideoActivity::class.java).apply {
                putStringArrayListExtra("VIDEO_LIST", arrayListOf(videoFile.absolutePath))
                putExtra("CURRENT_INDEX", 0)
                putExtra("IS_LOCAL", true)
            }
            context.startActivity(intent)
            // Resetting the flag after launch turns later calls into no-ops until it is set true
            // again.
            showVideoPlayer.value = false
        }
    }
}
