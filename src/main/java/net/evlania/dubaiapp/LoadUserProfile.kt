/*
 * Two overloads read the stored user profile into Compose state: one splits it into mobile and
 * name, while the other calls UserService.checkAndGetUserInfo first and stores the whole entity.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.data.database.AppDatabase
import android.content.Context
import net.evlania.dubaiapp.data.model.UserProfileEntity
import net.evlania.dubaiapp.service.UserService

suspend fun loadUserProfile(
    db: AppDatabase,
    myMobile: MutableState<String>,
    myName: MutableState<String>
) {
    val user = db.userProfileDao().getUserProfile()

    // With no stored profile, both fields become empty strings.
    myMobile.value = user?.mobile ?: ""
    myName.value = user?.name ?: ""
}

suspend fun loadUserProfile(context: Context, userProfileState: MutableState<UserProfileEntity?>) {
    UserService.checkAndGetUserInfo(context)
    val db = AppDatabase.getInstance(context)
    val userProfile = db.userProfileDao().getUserProfile()
    userProfileState.value = userProfile
}
