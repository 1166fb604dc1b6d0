/*
 * Copies the saved avatar URI into the state. A missing profile or URI sets it to null,
 * overwriting any earlier value.
 */
package net.evlania.dubaiapp

import android.net.Uri

import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.data.dao.UserProfileDao

suspend fun loadStoredAvatarUri(
    userProfileDao: UserProfileDao,
    avatarUri: MutableState<Uri?>
) {
    val profile = userProfileDao.getUserProfile()
    val uri = profile?.avatarUri?.let { Uri.parse(it) }
    avatarUri.value = uri
}
