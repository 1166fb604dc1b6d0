/*
 * Chooses which stream URL to play. It sends a HEAD request to the new-format URL and falls back
 * to an old-format video path when the server answers 404, then opens the player on the main
 * thread. If the probe fails, the new URL is kept.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.net.Uri
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun resolveVideoUrl(
    newStreamUrl: String,
    parts: List<String>,
    baseUrl: String,
    encCategory: String,
    encUserFolder: String,
    encUniqueId: String,
    context: Context
) {
    var finalUrl = newStreamUrl
    try {
        val url = URL(newStreamUrl)
        val connection = url.openConnection() as HttpURLConnection
        // HEAD returns only the status code and not the video body, and the 5-second timeouts
        // limit how long the probe can wait.
        connection.requestMethod = "HEAD"
        connection.connectTimeout = 5000
        connection.readTimeout = 5000

        val responseCode = connection.responseCode
        connection.disconnect()

        // Only a 404 causes the fallback; any other status keeps the new URL.
        if (responseCode == 404) {
            Log.d("VideoDebug", "New format not found (404), trying old format")
            // A last part of "abc_data.zip" becomes "abc_video1.mp4".
            val uniqueId = parts.last().replace("_data.zip", "")
            val oldFormatPath = "${uniqueId}_video1.mp4"
            val encVideoPath = Uri.encode(oldFormatPath)
            finalUrl = "$baseUrl/stream_video/$encCategory/$encUserFolder/$encUniqueId/$encVideoPath"
            Log.d("VideoDebug", "Old format URL: $finalUrl")
        } else {
            Log.d("VideoDebug", "New format response: $responseCode (using new URL)")
        }
    } catch (e: Exception) {
        Log.e("VideoDebug", "HEAD check failed (using new URL anyway): ${e.message}")
    }

    // Starting an activity needs the main thread, and the blocking probe above runs on whatever
    // dispatcher called this.
    withContext(Dispatchers.Main) {
        openFullscreenVideo(context, finalUrl)
    }
}
