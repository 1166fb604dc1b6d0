/*
 * Runs the activity's video refresh as a background step, passing its progress on and logging when
 * new data arrives or an error is reported.
 */
package net.evlania.dubaiapp

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun refreshVideosInBackground(activity: VideoPlayerActivity, onProgress: (Float, String) -> Unit) {
    // Progress is mapped into 0.5..1.0, so a refresh at 0.4 reports 0.7 overall.
    activity.refreshVideos(
        { progress, message -> 
            onProgress(0.5f + progress * 0.5f, message) 
        },
        { newVideosLoaded ->
            CoroutineScope(Dispatchers.Main).launch {
                if (newVideosLoaded) {
                    Log.d("VideoPlayerActivity", "Background refresh completed with new data")
                }
            }
        },
        { error ->
            Log.e("VideoPlayerActivity", "Error in background refresh: $error")
        }
    )
}
