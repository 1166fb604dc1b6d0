/*
 * Queries the server's app-info endpoint on the calling coroutine, takes the download URL of the
 * first released file from the JSON, and publishes it to a Compose state on the main thread,
 * swapping a trailing .zip for .apk. Any exception is logged and leaves the state unchanged.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableState

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.evlania.dubaiapp.ServerConfig

import okhttp3.OkHttpClient

suspend fun fetchAppInfo(
    context: Context,
    downloadUrl: MutableState<String>
) {
    try {
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()

        val request = okhttp3.Request.Builder()
            .url("${ServerConfig.getBaseUrl(context)}/api/app-info")
            .build()

        // execute() is synchronous and blocks the current thread until a response arrives or a
        // 30-second timeout fails.
        val response = client.newCall(request).execute()

        if (response.isSuccessful) {
            // A null body returns early without touching the state.
            val responseBody = response.body?.string() ?: return

            val json = org.json.JSONObject(responseBody)
            // The opt calls give null or the empty default on a missing key, so a missing appInfo,
            // an empty releasedFiles or an absent downloadUrl is skipped below.
            val appInfo = json.optJSONObject("appInfo")
            val files = appInfo?.optJSONArray("releasedFiles")
            val firstFile = files?.optJSONObject(0)
            val fullUrl = firstFile?.optString("downloadUrl", "")

            Log.d("FullscreenVideoActivity", "Extracted downloadUrl: $fullUrl")

            if (!fullUrl.isNullOrEmpty()) {
                // The Compose state is only written on the main dispatcher.
                withContext(Dispatchers.Main) {

                    val latestDownloadUrl = if (fullUrl.endsWith(".zip"))
                        fullUrl.removeSuffix(".zip") + ".apk"
                    else fullUrl

                    downloadUrl.value = latestDownloadUrl
                    Log.d("FullscreenVideoActivity", "Using download URL for QR Code: ${downloadUrl.value}")
                }
            }
        } else {
            response.close()
        }
    } catch (e: Exception) {
        Log.e("FullscreenVideoActivity", "Error fetching app info: ${e.message}")
    }
}
