package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import java.net.HttpURLConnection
import java.net.URL

/**
 * Sends a HEAD request to the versioned URL.
 * If the server answers with HTTP 200, updates the current image URL to the versioned URL.
 */
fun checkBannerUrl(versionedUrl: String, currentImageUrl: MutableState<String>) {
    try {
        // Only a 200 reply swaps the URL. Any other status or any thrown exception keeps the
        // current image URL.
        val connection = URL(versionedUrl).openConnection() as HttpURLConnection
        connection.requestMethod = "HEAD"
        connection.connectTimeout = 5000
        try {
            connection.connect()
            if (connection.responseCode == 200) {
                currentImageUrl.value = versionedUrl
            }
        } finally {
            connection.disconnect()
        }
    } catch (_: Exception) { }
}
