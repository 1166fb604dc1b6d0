/*
 * Mutes a chat by saving its notification settings with an end time, starting from default
 * settings if none are stored.
 */
package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun saveChannelMute(dur: Long, context: android.content.Context, groupId: String) {
    // Long.MAX_VALUE means muted indefinitely; adding it to the current time would overflow.
    val until = if (dur == Long.MAX_VALUE) Long.MAX_VALUE else System.currentTimeMillis() + dur
    val dao = AppDatabase.getInstance(context).chatNotificationSettingsDao()
    val key = normalizeChatKey(groupId)
    val existing = dao.getSettings("__mobile_thread__", key) ?: ChatNotificationSettings("__mobile_thread__", key)
    dao.saveSettings(existing.copy(isMuted = true, mutedUntil = until))
}
