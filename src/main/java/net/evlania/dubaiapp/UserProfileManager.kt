package net.evlania.dubaiapp

import android.content.Context
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity

/** Reads of the signed-in user's profile row (Room user_profile) for the edit-profile screen. */
object UserProfileManager {
    suspend fun getUserProfile(context: Context): UserProfileEntity? =
        AppDatabase.getInstance(context).userProfileDao().getUserProfile()

    /** The stored city, or null when none is stored. */
    suspend fun getStoredCity(context: Context): String? =
        getUserProfile(context)?.city?.takeIf { it.isNotEmpty() }

    suspend fun getUserId(context: Context): String =
        AppDatabase.getInstance(context).userProfileDao().getUserId().orEmpty()
}
