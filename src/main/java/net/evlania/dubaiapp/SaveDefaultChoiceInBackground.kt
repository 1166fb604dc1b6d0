/*
 * Persists a Default wallpaper choice for one chat, switching to the IO dispatcher so main-thread
 * callers don't block.
 */
package net.evlania.dubaiapp

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveDefaultChoiceInBackground(context: Context, chatId: String, newChoice: WallpaperChoice.Default) {
    // Save on the IO dispatcher
    withContext(Dispatchers.IO) {
        saveWallpaperChoice(context, chatId, newChoice)
    }
}
