/*
 * Loads the stored user profile and fills the Compose states for mobile, name and admin flag.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun loadCurrentUser(
    db: AppDatabase,
    currentUserMobile: MutableState<String>,
    currentUserName: MutableState<String>,
    isAdminUser: MutableState<Boolean>
) {
    val me = db.userProfileDao().getUserProfile()
    // With no stored profile, mobile and name become empty strings and checkIsAdmin receives
    // nulls.
    currentUserMobile.value = me?.mobile ?: ""
    currentUserName.value = me?.name ?: ""
    isAdminUser.value = checkIsAdmin(me?.role, me?.mobile)
}
