package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity
import net.evlania.dubaiapp.service.UserService

/**
 * Runs the user info check first, then sets the state to the stored profile, which may be null.
 */
suspend fun loadUserProfile(context: Context, userProfileState: MutableState<UserProfileEntity?>) {
    UserService.checkAndGetUserInfo(context)
    val db = AppDatabase.getInstance(context)
    val userProfile = db.userProfileDao().getUserProfile()
    userProfileState.value = userProfile
}
