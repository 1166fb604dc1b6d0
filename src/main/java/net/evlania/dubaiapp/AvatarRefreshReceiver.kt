/*
 * Listens for a broadcast with a "mobile" extra. When that value matches this receiver's user, it
 * deletes the cached avatar file, removes the stored URL preference and increments a Compose state
 * counter, so that anything reading the counter recomposes.
 */
package net.evlania.dubaiapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import java.io.File

internal class AvatarRefreshReceiver(
    private val usermobile: String,
    private val context: Context,
    private val cacheFileName: String,
    private val prefs: android.content.SharedPreferences,
    private val cachedUrlKey: String,
    private val avatarRefreshTrigger: MutableState<Int>
) :
    BroadcastReceiver() {
    override fun onReceive(ctx: Context?, intent: Intent?) {
        // A null intent, or one without the extra, is ignored.
        val changedPhone = intent?.getStringExtra("mobile") ?: return
        if (changedPhone == usermobile) {
            // Drop the cached avatar so the top bar reloads it
            val file = File(context.filesDir, cacheFileName)
            if (file.exists()) file.delete()
            prefs.edit().remove(cachedUrlKey).apply()
            // Incrementing, for example from 3 to 4, changes the value on every broadcast, where
            // setting a fixed flag would not.
            avatarRefreshTrigger.value = avatarRefreshTrigger.value + 1
        }
    }
}
