/*
 * Copies the stored user profile's mobile into Compose state, or an empty string when no profile
 * row exists.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import net.evlania.dubaiapp.data.database.AppDatabase

internal class ConversationItemUserMobileLoader(
    private val db: AppDatabase,
    private val userMobile: MutableState<String>,
) {
    suspend fun load() {
        userMobile.value = db.userProfileDao().getUserProfile()?.mobile ?: ""
    }
}
