package net.evlania.dubaiapp

import android.content.Context

import net.evlania.dubaiapp.data.database.AppDatabase

internal suspend fun saveChannelReadOnlyNotificationSettings(context: Context, groupId: String) {
    val dao = AppDatabase.getInstance(context).chatNotificationSettingsDao()
    // The lookup uses the normalized id, so differently formatted ids for one group reach the same
    // row.
    val normalizedGroupId = groupId.normalizeChatKey()
    // Only existing settings are updated; the two flags after the keys are reset
    dao.getSettings("__mobile_thread__", normalizedGroupId)?.let {
        dao.saveSettings(it.copy(isMuted = false, mutedUntil = 0L))
    }
}
