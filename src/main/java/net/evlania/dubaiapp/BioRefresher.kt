/*
 * Reads the stored bio on the IO dispatcher and copies it into the current profile state; a null
 * profile stays null.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.model.UserProfileEntity

suspend fun refreshBio(
    context: Context,
    userProfile: MutableState<UserProfileEntity?>
) {
    val bio = withContext(Dispatchers.IO) {
        loadFreshBio(context)
    }
    userProfile.value = userProfile.value?.copy(bio = bio)
}
