/*
 * Reads the banner JSON cached under one preference key and parses it on the caller's dispatcher.
 * Only the final assignment switches to the main dispatcher.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads cached server banners from SharedPreferences and publishes them on the main thread.
 */
suspend fun loadServerBanners(bannerPrefs: SharedPreferences, context: Context, serverBanners: MutableState<List<BannerItem>>) {
    try {
        val cachedJson = bannerPrefs.getString("banners_json", null)
        if (cachedJson != null) {
            val loaded = parseBannerJson(cachedJson, context)
            // An empty result leaves the current banners as they are, and any exception is
            // swallowed the same way.
            if (loaded.isNotEmpty()) {
                withContext(Dispatchers.Main) { serverBanners.value = loaded }
            }
        }
    } catch (_: Exception) { }
}
