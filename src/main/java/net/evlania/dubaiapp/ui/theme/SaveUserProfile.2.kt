package net.evlania.dubaiapp.ui.theme

import android.content.Context

import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity

/**
 * Save [newUserData] to the DB for the user's mobile number.
 *
 * • No existing profile → write to the DB opened for newUserData.mobile.
 * • Number changed      → close old DB, open the one for the new number, insert new profile.
 * • Same number, fields changed → selective update of name / avatarUri via the
 *   already-open DB.
 */
suspend fun saveUserProfile(context: Context, newUserData: UserData) {
    // The profile is read from whatever getInstance(context) returns without a number, and every
    // branch compares against that row.
    val currentDbInstance = AppDatabase.getInstance(context)
    val userProfileDao = currentDbInstance.userProfileDao()
    val existingProfile = userProfileDao.getUserProfile()

    // The null check must come first so later branches can read existingProfile's fields.
    when {
        // 1. No existing profile → new DB for new number
        existingProfile == null -> {
            // A first profile has no earlier location, so the coordinates start at 0.0.
            val newDbInstance = AppDatabase.getInstance(context, newUserData.mobile)
            val newDao = newDbInstance.userProfileDao()
            newDao.insertUserProfile(
                UserProfileEntity(name = newUserData.name,
                    mobile = newUserData.mobile,
                    avatarUri = newUserData.avatarUri?.toString(),
                    latitude = 0.0,
                    longitude = 0.0)
            )
        }

        // 2. Mobile number changed → switch DB and insert
        newUserData.mobile != existingProfile.mobile -> {
            // Close current DB
            AppDatabase.closeDatabase(context)

            // Open the DB for the new mobile
            val newDbInstance = AppDatabase.getInstance(context, newUserData.mobile)
            val newDao = newDbInstance.userProfileDao()
            // The location is carried over from existingProfile, which was read before the old DB
            // was closed.
            newDao.insertUserProfile(
                UserProfileEntity(
                    name = newUserData.name,
                    mobile = newUserData.mobile,
                    avatarUri = newUserData.avatarUri?.toString(),
                    latitude = existingProfile.latitude,
                    longitude = existingProfile.longitude,
                )
            )
        }

        // 3. Same mobile, other fields changed → selective update
        else -> {
            // Only changed fields are written. Avatars compare as strings, so going from set to
            // null writes null.
            if (newUserData.name != existingProfile.name) {
                userProfileDao.updateName(newUserData.name)
            }
            if (newUserData.avatarUri?.toString() != existingProfile.avatarUri) {
                userProfileDao.updateAvatarUri(newUserData.avatarUri?.toString())
            }
        }
    }
}
