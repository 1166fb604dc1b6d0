/*
 * Loads one page of businesses in a category and returns the raw response body. Any non-200 status
 * or I/O failure is logged and then rethrown, so callers must catch it. The connection is
 * disconnected on every path.
 */
package net.evlania.dubaiapp.network

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

suspend fun getBusinessesByCategory(category: String, page: Int, limit: Int): String {
    // URLEncoder uses form encoding, which turns spaces into '+', so each '+' is swapped for %20
    // to suit a path segment. For example, 'Fine Dining' becomes Fine%20Dining. A literal '+' was
    // already encoded as %2B, so it is unaffected.
    val encodedCategory = URLEncoder.encode(category, "UTF-8").replace("+", "%20")
    val url = URL("${NetworkService.BASE_URL}/api/businesses/category/$encodedCategory?page=$page&limit=$limit")
    NetworkService.logDebug("Fetching businesses from Go API: $url")
    val connection = url.openConnection() as HttpURLConnection
    connection.requestMethod = "GET"
    connection.setRequestProperty("Accept", "application/json")
    connection.connectTimeout = 15000
    connection.readTimeout = 15000

    try {
        val responseCode = connection.responseCode
        NetworkService.logDebug("Go API Response Code: $responseCode")

        if (responseCode != HttpURLConnection.HTTP_OK) {
            val error = "Go API returned code: $responseCode"
            NetworkService.logError(error)
            throw Exception(error)
        }

        val response = BufferedReader(InputStreamReader(connection.inputStream, "UTF-8")).use { it.readText() }
        NetworkService.logDebug("Go API Response length: ${response.length}")
        return response
    } catch (e: Exception) {
        NetworkService.logError("Failed to fetch from Go API", e)
        throw e
    } finally {
        connection.disconnect()
    }
}
