/*
 * Looks up the stored notification settings for this mute key and reports whether they mute the
 * chat at the current time.
 */
package net.evlania.dubaiapp

import android.content.Context
import net.evlania.dubaiapp.data.database.AppDatabase

// آیا این گفتگو همین الان بی‌صداست؟
suspend fun isChatMuted(context: Context, muteKey: String): Boolean {
    // With no settings row, the chat counts as not muted.
    val s = AppDatabase.getInstance(context).chatNotificationSettingsDao()
        .getSettings("__mobile_thread__", muteKey) ?: return false
    return s.isMutedNow(System.currentTimeMillis())
}
