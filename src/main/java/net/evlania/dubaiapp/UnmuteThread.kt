package net.evlania.dubaiapp

import android.content.Context
import net.evlania.dubaiapp.data.database.AppDatabase

/**
 * Clears the mute on the chat thread [muteKey], if a settings row exists for it.
 */
suspend fun unmuteThread(context: Context, muteKey: String) {
    val dao = AppDatabase.getInstance(context).chatNotificationSettingsDao()
    val existing = dao.getSettings("__mobile_thread__", muteKey)
    // Without a row there is no mute to clear, so no row is created.
    if (existing != null) {
        dao.saveSettings(existing.copy(isMuted = false, mutedUntil = 0))
    }
}
