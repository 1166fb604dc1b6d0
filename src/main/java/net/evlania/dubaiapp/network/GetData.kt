/*
 * Sends a plain GET to BASE_URL joined with the given endpoint and returns the body text. It logs
 * and throws when the status is not 200 or the request fails.
 */
package net.evlania.dubaiapp.network

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

suspend fun getData(endpoint: String): String {
    // The endpoint is appended as-is after a slash, so it must already be URL-safe.
    val url = URL("${NetworkService.BASE_URL}/$endpoint")
    NetworkService.logDebug("Starting GET request to: $url")
    val connection = url.openConnection() as HttpURLConnection

    connection.requestMethod = "GET"

    try {
        val responseCode = connection.responseCode
        NetworkService.logDebug("Response Code: $responseCode")

        if (responseCode != HttpURLConnection.HTTP_OK) {
            val error = "Server returned code: $responseCode"
            NetworkService.logError(error)
            throw Exception(error)
        }

        // No charset is passed, so the body is decoded with the platform default charset.
        val response = BufferedReader(InputStreamReader(connection.inputStream)).use { it.readText() }
        NetworkService.logDebug("Response received. Length: ${response.length}")
        NetworkService.logDebug("Response content: $response")
        return response
    } catch (e: Exception) {
        NetworkService.logError("Failed to complete request", e)
        throw e
    } finally {
        connection.disconnect()
    }
}
