/*
 * Turns a delete request's HTTP status into a snackbar, removing the video from the activity's
 * list on success.
 */
package net.evlania.dubaiapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult

suspend fun showDeleteResultSnackbar(
    code: Int,
    activity: VideoPlayerActivity,
    video: MP4Info,
    snackbarHostState: SnackbarHostState,
    fname: String
): SnackbarResult {
    // Only 200 counts as success; any other code keeps the video listed.
    return if (code == 200) {
        activity.videos.remove(video)
        snackbarHostState.showSnackbar("«${if (video.title.isEmpty()) fname else video.title}» حذف شد ✓")
    } else {
        snackbarHostState.showSnackbar("خطا در حذف (کد $code)")
    }
}
