/*
 * Copies the profile's stored mobile number into Compose state, or an empty string when none is
 * stored.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun loadMyMobile(database: AppDatabase, myMobile: MutableState<String>) {
    val userProfileDao = database.userProfileDao()
    myMobile.value = userProfileDao.getMobileNumber() ?: ""
}
