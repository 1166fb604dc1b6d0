/*
 * Fetches today's weather from the app server and turns its JSON reply into a WeatherData. The
 * base URL comes from ServerConfig, using the context stored by init, or from a fixed fallback
 * when init has not run. getWeatherData makes the blocking HTTP call on the IO dispatcher and
 * hands the body to parseWeatherData; each failure is logged and rethrown to the caller.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

object WeatherService {
    private const val TIMEOUT = 30L
    private const val TAG = "WeatherService"
    /**
     * Null until init runs, which makes serverUrl use the fallback host.
     */
    private var appContext: Context? = null

    private val client = OkHttpClient.Builder()
        .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT, TimeUnit.SECONDS)
        .build()

    /**
     * Built on each read, so a changed ServerConfig URL applies to the next request.
     */
    private val serverUrl: String
        get() = (appContext?.let { ServerConfig.getBaseUrl(it) } ?: "https://app-server.example") + "/get_today_weather"

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    suspend fun getWeatherData(): WeatherData {
        // execute blocks the thread, so the call moves to the IO dispatcher while the caller
        // suspends.
        return withContext(Dispatchers.IO) {
            Log.d(TAG, "Starting getWeatherData function")
            try {
                Log.d(TAG, "Preparing to fetch weather data from $serverUrl")

                val request = Request.Builder()
                    .url(serverUrl)
                    .build()

                Log.d(TAG, "Sending request to server")
                // use closes the response on every path, including the throws below.
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        throw IOException("Unexpected code ${response.code}")
                    }

                    val responseBody = response.body?.string()
                    if (responseBody.isNullOrEmpty()) {
                        throw IOException("Empty response body")
                    }
                    Log.d(TAG, "Received response: $responseBody")

                    parseWeatherData(responseBody)
                }
            } catch (e: IOException) {
                Log.e(TAG, "Network error", e)
                // Logged, then rethrown unchanged; non-IO failures, including parse errors, reach
                // the next catch.
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "Unexpected error occurred", e)
                throw e
            }
        }
    }

    private fun parseWeatherData(response: String): WeatherData {
        Log.d(TAG, "Starting to parse weather data")
        return try {
            val json = JSONObject(response)
            WeatherData(
                temperature = json.getInt("temperature"),
                humidity = json.getInt("humidity"),
                windSpeed = json.getInt("wind_speed"),
                iconUrl = json.getString("icon_url")
            ).also { weatherData ->
                Log.d(TAG, "Successfully parsed weather data: $weatherData")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing weather data", e)
            // A missing key or a non-integer value makes JSONObject throw; that exception is kept
            // as the cause.
            throw Exception("Error parsing weather data. Please try again later.", e)
        }
    }
}
