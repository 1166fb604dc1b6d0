/*
 * Applies a conversation item's fetched partner details to Compose state. The badge is always set,
 * but the display name is shown and saved under the cache key only when the server returned one.
 */
package net.evlania.dubaiapp

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

internal class ConversationItemNameCacheSaver(
    private val badge: String,
    private val serverName: String?,
    private val chatNameCache: SharedPreferences,
    private val nameCacheKey: String,
    private val partnerBadge: MutableState<String>,
    private val displayName: MutableState<String>,
) {
    suspend fun save() {
        partnerBadge.value = badge
        if (serverName != null) {
            displayName.value = serverName
            chatNameCache.edit().putString(nameCacheKey, serverName).apply()
        }
    }
}
