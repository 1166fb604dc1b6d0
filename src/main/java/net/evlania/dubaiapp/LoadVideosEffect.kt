/*
 * Clears the activity's video list and reloads it, routing progress, success and error callbacks
 * into the given Compose states. An error shows the full error state only when no videos are
 * present; otherwise a snackbar reports it and the existing videos stay visible.
 */
package net.evlania.dubaiapp

import android.util.Log
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * بارگذاری دوباره‌ی ویدیوها برای نوع محتوای داده‌شده
 */

fun loadVideosEffect(
    contentType: String,
    activity: VideoPlayerActivity,
    loadingProgress: MutableState<Float>,
    isLoading: MutableState<Boolean>,
    hasVideos: MutableState<Boolean>,
    scope: CoroutineScope,
    errorMessage: MutableState<String?>,
    snackbarHostState: SnackbarHostState
) {
    Log.d("VideoPlayerActivity", "LaunchedEffect triggered for content type: $contentType")

    // Clearing first means the emptiness checks in the callbacks see no videos from an earlier
    // content type.
    activity.videos.clear()

    activity.loadVideos(
        onProgress = { progress, message ->
            loadingProgress.value = progress
            activity.statusMessage.value = message
        },
        onSuccess = {
            isLoading.value = false
            hasVideos.value = activity.videos.isNotEmpty()
        },
        onError = { error ->
            isLoading.value = false
            if (activity.videos.isEmpty()) {
                // With nothing loaded, the error is stored and its screen (with Retry) is shown.
                errorMessage.value = error
            } else {
                // showUpdateErrorSnackbar suspends, so scope.launch starts a coroutine from this
                // non-suspending callback.
                scope.launch {
                    showUpdateErrorSnackbar(snackbarHostState, error)
                }
            }
        }
    )
}
