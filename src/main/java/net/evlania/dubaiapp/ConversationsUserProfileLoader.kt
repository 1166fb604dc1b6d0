/*
 * Reads the stored user profile into Compose state and takes the online flag from it. With no
 * profile row, the profile becomes null and the user shows as offline.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity

internal class ConversationsUserProfileLoader(
    private val db: AppDatabase,
    private val userProfile: MutableState<UserProfileEntity?>,
    private val isUserOnline: MutableState<Boolean>,
) {
    suspend fun load() {
        val prof = db.userProfileDao().getUserProfile()
        userProfile.value = prof
        isUserOnline.value = prof?.onlineStatus ?: false
    }
}
