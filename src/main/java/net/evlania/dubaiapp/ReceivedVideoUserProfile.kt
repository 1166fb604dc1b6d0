/*
 * Suspending lookup of the stored user profile through the profile DAO; result may be null.
 */
package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity

private suspend fun AppDatabase.loadReceivedVideoUserProfile(): UserProfileEntity? =
    userProfileDao().getUserProfile()
