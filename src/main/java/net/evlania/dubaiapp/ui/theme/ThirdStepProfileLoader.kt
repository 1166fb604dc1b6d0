package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase

/**
 * Load user profile for ThirdStep and prefill the name and avatar states on the main thread.
 */
private suspend fun loadThirdStepProfile(
    context: Context,
    userName: MutableState<String>,
    userAvatarUri: MutableState<Uri?>
) {
    val db = AppDatabase.getInstance(context)
    val profileEntity = db.userProfileDao().getUserProfile()
    val adCreatedTime = db.userProfileDao().getAdCreatedTime()
    
    // The database reads run on the caller's dispatcher, and only the state writes switch to Main.
    // With no profile, the name becomes empty. A null avatarUri leaves the avatar state unchanged.
    withContext(Dispatchers.Main) {
        // Profile Name and Avatar
        // Prefill Name from database
        userName.value = profileEntity?.name ?: ""
        // Prefill Avatar from database
        profileEntity?.avatarUri?.let { uriString ->
            userAvatarUri.value = Uri.parse(uriString)
        }
    }
}
