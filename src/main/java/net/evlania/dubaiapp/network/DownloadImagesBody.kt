/*
 * Fetches an images file from the download_images endpoint. The link is first passed through
 * NetworkService.processPath, then URL-encoded as UTF-8 and requested with one GET. The full body
 * is returned as bytes, non-200 codes and errors are logged and rethrown, and the connection is
 * disconnected in every case.
 */
package net.evlania.dubaiapp.network

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * دانلود فایل تصاویر با تمیزکاری مسیر.
 */
suspend fun downloadImagesBody(fileLink: String): ByteArray {

    // The processed path, not the raw link, is what gets encoded, sent and logged below.
    val clean = NetworkService.processPath(fileLink)

    val url = URL("${NetworkService.BASE_URL}/download_images?path=${URLEncoder.encode(clean, "UTF-8")}")

    NetworkService.logDebug("Starting images download from: $url")

    val connection = (url.openConnection() as HttpURLConnection).apply {
        requestMethod = "GET"
    }

    try {
        val code = connection.responseCode
        NetworkService.logDebug("Download response code: $code")

        if (code != HttpURLConnection.HTTP_OK) {
            val msg = "Images download failed with code: $code"
            NetworkService.logError(msg)
            throw Exception(msg)
        }

        val bytes = connection.inputStream.use { it.readBytes() }
        NetworkService.logDebug("Download complete. Images file name: $clean")
        NetworkService.logDebug("Download size: ${bytes.size} bytes")

        return bytes

    } catch (e: Exception) {
        NetworkService.logError("Failed to download images file", e)
        throw e
    } finally {
        connection.disconnect()
    }
}
