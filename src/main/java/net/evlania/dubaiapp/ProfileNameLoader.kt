/*
 * Reads the stored user profile from the database and writes its name and mobile, joined by a
 * dash, into Compose state.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import net.evlania.dubaiapp.data.database.AppDatabase

/**
 * Loads the user profile name and mobile into [userProfileInfo] state.
 */
internal class ProfileNameLoader(
    private val activity: AddNewsActivity,
    private val userProfileInfo: MutableState<String>
) {
    suspend fun load() {
        val db = AppDatabase.getInstance(activity.applicationContext)
        val profile = db.userProfileDao().getUserProfile()
        // Missing values render as "null".
        userProfileInfo.value = "${profile?.name} - ${profile?.mobile}"
    }
}
