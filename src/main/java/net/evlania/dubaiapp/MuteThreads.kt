/*
 * Marks each given thread key as muted in its stored notification settings, starting from a new
 * ChatNotificationSettings under the "__mobile_thread__" scope when none is stored and keeping its
 * other fields, then empties the selection on the main thread.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun muteThreads(
    db: AppDatabase,
    durationMillis: Long,
    keys: List<String>,
    selectedKeys: SnapshotStateList<String>
) {
    val settingsDao = db.chatNotificationSettingsDao()
    // Long.MAX_VALUE means muted until further notice
    val mutedUntil = if (durationMillis == Long.MAX_VALUE) {
        Long.MAX_VALUE
    } else {
        // For example, a one-hour duration of 3,600,000 ms requested at time T stores T +
        // 3,600,000 as the end of the mute.
        System.currentTimeMillis() + durationMillis
    }
    keys.forEach { key ->
        val current = settingsDao.getSettings("__mobile_thread__", key)
            ?: ChatNotificationSettings("__mobile_thread__", key)
        settingsDao.saveSettings(
            current.copy(
                isMuted = true,
                mutedUntil = mutedUntil
            )
        )
    }
    withContext(Dispatchers.Main) {
        selectedKeys.clear()
    }
}
