package net.evlania.dubaiapp.network

import java.net.HttpURLConnection
import java.net.URL

/**
 * دانلود فایل ساده – مسیر را بدون تغییر در پارامتر path می‌فرستد.
 */
suspend fun downloadFileBody(fileLink: String): ByteArray {

    // fileLink goes into the query string unchanged, with no encoding applied here.
    val url  = URL("${NetworkService.BASE_URL}/download_file?path=$fileLink")

    NetworkService.logDebug("Starting file download from: $url")

    val connection = (url.openConnection() as HttpURLConnection).apply {
        requestMethod = "GET"
    }

    try {
        val code = connection.responseCode
        NetworkService.logDebug("Download response code: $code")

        if (code != HttpURLConnection.HTTP_OK) {
            val msg = "Download failed with code: $code"
            NetworkService.logError(msg)
            throw Exception(msg)
        }

        // Reads the whole body into memory; use closes the stream even if reading throws.
        val bytes = connection.inputStream.use { it.readBytes() }
        NetworkService.logDebug("Download complete. File name: $fileLink")
        NetworkService.logDebug("Download size: ${bytes.size} bytes")

        return bytes

    } catch (e: Exception) {
        // Non-200 and I/O errors are logged, then rethrown to the caller.
        NetworkService.logError("Failed to download file", e)
        throw e
    } finally {
        connection.disconnect()
    }
}
