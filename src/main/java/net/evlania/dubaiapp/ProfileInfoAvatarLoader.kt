/*
 * Reads the stored user profile from the database and writes its name, mobile and avatar into
 * Compose state.
 */
package net.evlania.dubaiapp

import android.net.Uri
import androidx.compose.runtime.MutableState
import net.evlania.dubaiapp.data.database.AppDatabase

/**
 * Loads the user profile name, mobile and avatar into state.
 */
internal class ProfileInfoAvatarLoader(
    private val activity: AddNewsActivity,
    private val userProfileInfo: MutableState<String>,
    private val userAvatarUri: MutableState<Uri?>
) {
    suspend fun load() {
        val db = AppDatabase.getInstance(activity.applicationContext)
        val profile = db.userProfileDao().getUserProfile()
        // With no profile, this shows "null - null".
        userProfileInfo.value = "${profile?.name} - ${profile?.mobile}"

        // Without an avatar URI, the previous avatar value is kept.
        profile?.avatarUri?.let { uriString ->
            userAvatarUri.value = Uri.parse(uriString)
        }
    }
}
