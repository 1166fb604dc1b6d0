/*
 * Fetches the trending GIF list as raw response text, sending the token as a bearer credential. It
 * returns the body on HTTP 200 and an empty string on any other status or exception, so callers
 * cannot tell a failure from an empty body.
 */
package net.evlania.dubaiapp.network

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

suspend fun fetchTrendingGifs(limit: Int, token: String): String {
    val url = URL("${NetworkService.BASE_URL}/api/gifs/trending?limit=$limit")
    val connection = url.openConnection() as HttpURLConnection
    connection.apply {
        requestMethod = "GET"
        setRequestProperty("Authorization", "Bearer $token")
        // Timeouts are in milliseconds. A connect or read timeout lands in the catch and yields an
        // empty string.
        connectTimeout = 12000
        readTimeout = 15000
    }
    // Any non-200 response or failure yields an empty string instead of an error
    return try {
        if (connection.responseCode == 200) {
            BufferedReader(InputStreamReader(connection.inputStream, "UTF-8")).use { it.readText() }
        } else {
            ""
        }
    } catch (e: Exception) {
        NetworkService.logError("fetchTrendingGifs failed", e); ""
    } finally {
        connection.disconnect()
    }
}
