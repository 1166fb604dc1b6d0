/*
 * Runs a GIF search off the main thread: the URL-encoded query and limit go into an authenticated
 * GET, and the raw response body comes back as text. A non-200 status or any exception yields an
 * empty string.
 */
package net.evlania.dubaiapp.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

suspend fun searchGifs(query: String, limit: Int, token: String): String = withContext(Dispatchers.IO) {
    // Encoding keeps characters such as & or spaces from splitting or ending the q parameter.
    val encoded = URLEncoder.encode(query, "UTF-8")
    val conn = (URL("${NetworkService.BASE_URL}/api/gifs/search?q=$encoded&limit=$limit")
        .openConnection() as HttpURLConnection).apply {
        requestMethod  = "GET"
        setRequestProperty("Authorization", "Bearer $token")
        connectTimeout = 12_000
        readTimeout    = 15_000
    }
    try {
        if (conn.responseCode == 200)
            conn.inputStream.bufferedReader().use { it.readText() }
        else ""
    } catch (e: Exception) {
        NetworkService.logError("searchGifs failed", e)
        ""
    } finally { conn.disconnect() }
}
