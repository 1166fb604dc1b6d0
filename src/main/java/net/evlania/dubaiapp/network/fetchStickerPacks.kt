/*
 * Fetches the sticker-pack list as raw JSON text using a bearer token, on the IO dispatcher.
 * Unlike the fetchers above, it never returns null: a non-200 status is logged and thrown as an
 * IOException. The finally block disconnects on every path.
 */
package net.evlania.dubaiapp.network

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchStickerPacks(token: String): String = withContext(Dispatchers.IO) {
    val url = URL("${NetworkService.BASE_URL}/sticker-packs")
    val conn = url.openConnection() as HttpURLConnection
    conn.requestMethod = "GET"
    conn.setRequestProperty("Authorization", "Bearer $token")
    conn.setRequestProperty("Accept", "application/json")
    conn.connectTimeout = 10_000; conn.readTimeout = 15_000

    try {
        val code = conn.responseCode
        if (code != 200) {
            NetworkService.logError("fetchStickerPacks: HTTP $code")
            throw IOException("HTTP $code")
        }
        // use closes the reader; the text it reads becomes the function's result.
        conn.inputStream.bufferedReader().use { it.readText() }
    } finally {
        conn.disconnect()
    }
}
