package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun loadUserProfile(
    db: AppDatabase,
    myMobile: MutableState<String>,
    myName: MutableState<String>
) {
    val user = db.userProfileDao().getUserProfile()

    // With no saved profile, both fields become empty strings rather than null.
    myMobile.value = user?.mobile ?: ""
    myName.value = user?.name ?: ""
}
