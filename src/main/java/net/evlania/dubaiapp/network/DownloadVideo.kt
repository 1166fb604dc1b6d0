/*
 * Fetches a video through the server's download_video endpoint with a GET request and returns the
 * whole response body as a byte array. Any status other than 200, or any I/O error, is logged and
 * thrown to the caller. The connection is always disconnected, whatever the outcome.
 */
package net.evlania.dubaiapp.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Downloads the video file at [fileLink] and returns its bytes
 */
suspend fun downloadVideo(fileLink: String): ByteArray = withContext(Dispatchers.IO) {
    // fileLink is form-encoded as one query value, so characters such as "/" or "&" cannot break
    // the query string.
    val url = URL("${NetworkService.BASE_URL}/download_video?path=${URLEncoder.encode(fileLink, "UTF-8")}")
    NetworkService.logDebug("Starting video download from: $url")

    val connection = url.openConnection() as HttpURLConnection
    connection.requestMethod = "GET"

    try {
        val responseCode = connection.responseCode
        NetworkService.logDebug("Download response code: $responseCode")

        if (responseCode == HttpURLConnection.HTTP_OK) {
            // The whole body is read into memory, so memory use grows with the size of the video.
            val videoBytes = connection.inputStream.use { it.readBytes() }

            NetworkService.logDebug("Download complete. Video file: $fileLink")
            NetworkService.logDebug("Download size: ${videoBytes.size} bytes")

            videoBytes
        } else {
            val error = "Video download failed with code: $responseCode"
            NetworkService.logError(error)
            throw Exception(error)
        }
    } catch (e: Exception) {
        // This also catches the non-200 exception thrown above, so that case is logged twice
        // before it is rethrown.
        NetworkService.logError("Failed to download video file", e)
        throw e
    } finally {
        connection.disconnect()
    }
}
