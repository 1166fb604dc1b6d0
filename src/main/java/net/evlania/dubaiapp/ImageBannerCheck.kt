package net.evlania.dubaiapp

import android.util.Log
import androidx.compose.runtime.MutableState
import java.net.HttpURLConnection
import java.net.URL

/**
 * Checks if the versioned image URL exists
 *
 * @param currentImageUrl MutableState<String> to update with working image URL
 * @param versionedUrl The URL to check
 */
fun checkVersionedImage(currentImageUrl: MutableState<String>, versionedUrl: String) {
    // This is a blocking network call, so on Android it must run off the main thread.
    try {
        val url = URL(versionedUrl)
        val connection = url.openConnection() as HttpURLConnection
        // HEAD fetches only the headers, never the image body.
        connection.requestMethod = "HEAD"
        connection.connectTimeout = 5000
        try {
            connection.connect()

            // Any other status, or an exception, leaves currentImageUrl unchanged.
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                currentImageUrl.value = versionedUrl
                Log.d("ImageBanner", "Found versioned image: $versionedUrl")
            }
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        Log.e("ImageBanner", "Error checking URL: $versionedUrl", e)
    }
}
