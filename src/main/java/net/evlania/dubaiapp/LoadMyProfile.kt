package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity

/**
 * Load current user's profile
 */
    suspend fun ChatActivity.loadMyProfile(): UserProfileEntity? {
        // The result may be null, so callers must handle a missing profile.
        return AppDatabase.getInstance(this).userProfileDao().getUserProfile()
    }
