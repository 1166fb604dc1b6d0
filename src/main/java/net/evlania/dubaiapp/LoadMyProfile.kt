/*
 * Reads the current user's profile from the local database, either returning the whole entity or
 * copying mobile, name and username into Compose state holders.
 */
package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity
import androidx.compose.runtime.MutableState

/**
 * Load current user's profile
 */
    suspend fun ChatActivity.loadMyProfile(): UserProfileEntity? {
        return AppDatabase.getInstance(this).userProfileDao().getUserProfile()
    }

suspend fun loadMyProfile(
    db: AppDatabase,
    myMobile: MutableState<String>,
    myName: MutableState<String>,
    myUsername: MutableState<String>
) {
    // A null mobile or a missing profile becomes an empty string, never null.
    myMobile.value = db.userProfileDao().getMobileNumber() ?: ""
    val profile = db.userProfileDao().getUserProfile()
    myName.value = profile?.name ?: ""
    myUsername.value = profile?.username ?: ""
}
