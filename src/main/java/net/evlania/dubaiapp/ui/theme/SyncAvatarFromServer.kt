/*
 * Replaces only the avatar URI in the held UserData, keeping other fields, and logs it; nothing
 * here writes to the database.
 */
package net.evlania.dubaiapp.ui.theme

import android.net.Uri
import android.util.Log

import androidx.compose.runtime.MutableState

// Update avatar from server
fun syncAvatarFromServer(newUri: Uri, userDataDelegate: MutableState<UserData>) {
    userDataDelegate.value = userDataDelegate.value.copy(avatarUri = newUri)
    Log.d("AvatarSync", "Avatar updated from server")
}
