package net.evlania.dubaiapp

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * choiceState is written on the caller's context, outside both IO blocks.
 */
suspend fun applyGalleryImage(
    context: Context,
    uri: Uri,
    chatId: String,
    choiceState: MutableState<WallpaperChoice>
) {
    // 1) copy the picked image on the IO dispatcher
    val saved = withContext(Dispatchers.IO) {
        copyWallpaperFromUri(context, uri, chatId)
    }

    // A null copy result leaves both the shown choice and the stored one unchanged.
    if (saved != null) {
        val newChoice = WallpaperChoice.FileImage(saved)

        // 2) UI update immediately
        choiceState.value = newChoice

        // 3) persist the choice on the IO dispatcher
        withContext(Dispatchers.IO) {
            saveWallpaperChoice(context, chatId, newChoice)
        }
    }
}
