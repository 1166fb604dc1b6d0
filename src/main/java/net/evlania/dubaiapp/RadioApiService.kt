/*
 * Fetches the radio's current status with a single HTTP GET, run on the IO dispatcher, and turns
 * the JSON reply into a RadioStatus.
 */
package net.evlania.dubaiapp

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object RadioApiService {

    private const val STATUS_URL = "https://radio-status.example/api/radio/status"

    // Returns null on any network or parsing failure
    suspend fun fetchStatus(): RadioStatus? = withContext(Dispatchers.IO) {
        try {
            val conn = URL(STATUS_URL).openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 5000
            conn.readTimeout = 5000
            // Reading inputStream throws for HTTP error statuses, so those also end in the catch
            // and yield null.
            val reader = BufferedReader(InputStreamReader(conn.inputStream))
            val response = try {
                reader.readText()
            } finally {
                reader.close()
                conn.disconnect()
            }
            // optString and optInt substitute defaults for missing keys, so only an unparseable
            // body throws here.
            val json = JSONObject(response)
            RadioStatus(
                artist       = json.optString("artist", "نامشخص"),
                title        = json.optString("title", ""),
                filename     = json.optString("filename", ""),
                listeners    = json.optInt("listeners", 0),
                playlistSize = json.optInt("playlist_size", 0),
                elapsedSeconds = json.optInt("elapsed_seconds", 0)
            )
        } catch (e: Exception) {
            null
        }
    }
}
