package net.evlania.dubaiapp

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

/**
 * Writes the resolved server name into displayName state and SharedPrefs cache.
 */
suspend fun shareContactItemCacheSave(
    serverName: String,
    chatNameCache: SharedPreferences,
    nameCacheKey: String,
    displayName: MutableState<String>
) {
    // The state updates first so the name shows; apply() then persists asynchronously.
    displayName.value = serverName
    chatNameCache.edit().putString(nameCacheKey, serverName).apply()
}
