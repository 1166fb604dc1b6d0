package net.evlania.dubaiapp

import android.content.Context

import net.evlania.dubaiapp.data.database.AppDatabase

/**
 * Unmutes a thread in the local Room database.
 *
 * @param context context
 * @param muteKey  the thread identifier
 */
suspend fun unmuteThread(context: Context, muteKey: String) {
    val dao = AppDatabase.getInstance(context).chatNotificationSettingsDao()
    // Only an existing settings row is changed; if none exists, nothing is written.
    val existing = dao.getSettings("__mobile_thread__", muteKey)
    if (existing != null) {
        // mutedUntil is reset along with muted.
        dao.saveSettings(existing.copy(muted = false, mutedUntil = 0L))
    }
}
