/*
 * Downloads a file from the server's download_file endpoint with one GET request and returns the
 * whole response body as a byte array. Any non-200 status or I/O error is logged and rethrown to
 * the caller. The connection is disconnected in every case.
 */
package net.evlania.dubaiapp.network

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * دانلود فایل ساده – مسیر را URL-encode شده (UTF-8) در پارامتر path می‌فرستد.
 */
suspend fun downloadFileBody(fileLink: String): ByteArray {

    // fileLink is URL-encoded as UTF-8 before it goes into the query string.
    val url  = URL("${NetworkService.BASE_URL}/download_file?path=${URLEncoder.encode(fileLink, "UTF-8")}")

    NetworkService.logDebug("Starting file download from: $url")

    val connection = (url.openConnection() as HttpURLConnection).apply {
        requestMethod = "GET"
    }

    try {
        val code = connection.responseCode
        NetworkService.logDebug("Download response code: $code")

        // Only 200 counts as success. The exception thrown here also passes through the catch
        // below, so it is logged a second time before it is rethrown.
        if (code != HttpURLConnection.HTTP_OK) {
            val msg = "Download failed with code: $code"
            NetworkService.logError(msg)
            throw Exception(msg)
        }

        val bytes = connection.inputStream.use { it.readBytes() }
        NetworkService.logDebug("Download complete. File name: $fileLink")
        NetworkService.logDebug("Download size: ${bytes.size} bytes")

        return bytes

    } catch (e: Exception) {
        NetworkService.logError("Failed to download file", e)
        throw e
    } finally {
        connection.disconnect()
    }
}
