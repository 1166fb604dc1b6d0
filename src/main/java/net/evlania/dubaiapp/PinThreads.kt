/*
 * Sets or clears the pinned flag for each given thread key in its stored notification settings,
 * then empties the selection on the main thread.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun pinThreads(
    db: AppDatabase,
    keys: List<String>,
    pinNow: Boolean,
    selectedKeys: SnapshotStateList<String>
) {
    val settingsDao = db.chatNotificationSettingsDao()
    // One timestamp serves the whole batch, so with base T and three keys the pinnedAt values are
    // T, T+1 and T+2, while unpinning stores 0.
    val baseStamp = System.currentTimeMillis()
    keys.forEachIndexed { index, key ->
        val current = settingsDao.getSettings("__mobile_thread__", key)
            ?: ChatNotificationSettings("__mobile_thread__", key)
        settingsDao.saveSettings(
            current.copy(
                isPinned = pinNow,
                // The index offset keeps the selection's order among the pinned threads
                pinnedAt = if (pinNow) baseStamp + index else 0L
            )
        )
    }
    withContext(Dispatchers.Main) {
        selectedKeys.clear()
    }
}
