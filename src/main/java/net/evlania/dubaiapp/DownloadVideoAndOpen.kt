/*
 * Downloads a video to a local file while mirroring byte progress into Compose state, then opens
 * it in a player or shows a transient error message.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import java.io.File

class DownloadVideoAndOpen(
    private val fullUrl: String,
    private val dest: File,
    private val openVideoPlayer: (File) -> Unit,
    private val dlDownloaded: MutableState<Long>,
    private val dlTotal: MutableState<Long>,
    private val localVideo: MutableState<File?>,
    private val dlActive: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        val ok = downloadPreviewVideo(fullUrl, dest) { downloaded, total ->
            dlDownloaded.value = downloaded
            dlTotal.value = total
        }
        // Both branches clear dlActive; on success localVideo is set before openVideoPlayer is
        // called.
        if (ok) {
            localVideo.value = dest
            dlActive.value = false
            openVideoPlayer(dest)
        } else {
            dlActive.value = false
            ChatStatusBar.showTransient("خطا در دانلود ویدیو")
        }
    }
}
