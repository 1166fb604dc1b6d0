package net.evlania.dubaiapp.ui.theme

import android.content.Context

import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity

/**
 * Loads the stored user profile from the local database into the given state.
 */
suspend fun loadUserProfile(context: Context, state: MutableState<UserProfileEntity?>) {
    // Whatever the DAO returns, null included, replaces the previous state value; nothing is
    // merged.
    val db = AppDatabase.getInstance(context)
    val user = db.userProfileDao().getUserProfile()
    state.value = user
}
