package net.evlania.dubaiapp

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.ui.theme.resizeAndSaveImage

/**
 * The loading flag is cleared only after updateAvatarInBackground returns. If either call throws,
 * it stays set.
 */
suspend fun handlePickedImage(
    context: Context,
    uri: Uri,
    avatarUri: MutableState<String>,
    isImageLoading: MutableState<Boolean>
) {
    val savedUri = resizeAndSaveImage(context, uri)

    // Show the saved image immediately
    avatarUri.value = savedUri.toString()

    // Update the avatar on the IO dispatcher
    withContext(Dispatchers.IO) {
        updateAvatarInBackground(context, savedUri, avatarUri)
    }

    // Turn off loading indicator
    isImageLoading.value = false
}
