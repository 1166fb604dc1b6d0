package net.evlania.dubaiapp

import android.content.Context
import net.evlania.dubaiapp.data.database.AppDatabase

/**
 * Mutes the chat thread [muteKey] for [dur] ms ([Long.MAX_VALUE] = forever),
 * creating its settings row if none exists yet.
 */
suspend fun muteThread(dur: Long, context: Context, muteKey: String) {
    // Long.MAX_VALUE is kept as is because adding it to the current time would overflow; e.g. dur
    // 60000 at time T gives T + 60000.
    val until = if (dur == Long.MAX_VALUE) Long.MAX_VALUE else System.currentTimeMillis() + dur
    val dao = AppDatabase.getInstance(context).chatNotificationSettingsDao()
    val existing = dao.getSettings("__mobile_thread__", muteKey)
    dao.saveSettings(
        (existing ?: ChatNotificationSettings("__mobile_thread__", muteKey))
            .copy(isMuted = true, mutedUntil = until)
    )
}
