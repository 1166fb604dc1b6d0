/*
 * Persists the None wallpaper choice for one chat on the IO dispatcher; callers suspend until the
 * write returns.
 */
package net.evlania.dubaiapp

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveNoneChoiceInBackground(context: Context, chatId: String) {
    // Save on the IO dispatcher
    withContext(Dispatchers.IO) {
        saveWallpaperChoice(context, chatId, WallpaperChoice.None)
    }
}
