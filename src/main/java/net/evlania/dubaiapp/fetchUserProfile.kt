/*
 * Returns the DAO's getUserProfile result unchanged, null included, with no extra handling.
 */
package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.dao.UserProfileDao
import net.evlania.dubaiapp.data.model.UserProfileEntity

private suspend fun fetchUserProfile(userProfileDao: UserProfileDao): UserProfileEntity? {
    return userProfileDao.getUserProfile()
}
