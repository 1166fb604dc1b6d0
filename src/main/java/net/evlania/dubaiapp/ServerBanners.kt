/*
 * Sends a GET request for the home banners. If the server answers 200 and parsing yields at least
 * one banner, the raw JSON is cached in preferences and the list is published to the state on the
 * main thread. Exceptions are logged, and any failure, non-200 reply or empty result leaves both
 * state and cache unchanged.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ═══════════════════════════════════════════════════════════════════
// بارگذاری بنرها از سرور
// ═══════════════════════════════════════════════════════════════════

suspend fun loadServerBanners(
    context          : Context,
    bannerPrefs      : android.content.SharedPreferences,
    serverBanners    : MutableState<List<BannerItem>>
) {
    try {
        val url = java.net.URL("${ServerConfig.getBaseUrl(context)}/api/home-banners")
        val conn = url.openConnection() as java.net.HttpURLConnection
        try {
        conn.connectTimeout = 10000; conn.readTimeout = 10000
        conn.requestMethod = "GET"

        if (conn.responseCode == 200) {
            val json  = conn.inputStream.bufferedReader().use { it.readText() }
            val items = parseBannerJson(json, context)
            // An empty parse skips caching, so the previously stored JSON is kept.
            if (items.isNotEmpty()) {
                bannerPrefs.edit().putString("banners_json", json).apply()
                withContext(Dispatchers.Main) { serverBanners.value = items }
            }
        }
        } finally { conn.disconnect() }
    } catch (e: Exception) {
        android.util.Log.e("HomeTab", "خطا در دریافت بنرها: ${e.message}")
    }
}
