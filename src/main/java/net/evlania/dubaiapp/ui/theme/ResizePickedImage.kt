/*
 * Swaps the picked image for a resized, saved copy in the edited user data.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

suspend fun resizePickedImage(
    context: Context,
    uri: Uri,
    editedUserData: MutableState<UserData>,
    isImageLoading: MutableState<Boolean>
) {
    // Clearing avatarUri first hides the old preview while resizing runs. Loading is switched off
    // only after the new URI is set.
    editedUserData.value = editedUserData.value.copy(avatarUri = null)
    val resized = resizeAndSaveImage(context, uri)
    editedUserData.value = editedUserData.value.copy(avatarUri = resized)
    isImageLoading.value = false
}
