package net.evlania.dubaiapp

import android.content.Context

/** Loads the saved wallpaper choice for the given chat */
internal suspend fun loadDerivedWallpaper(context: Context, derivedChatId: String): WallpaperChoice {
    // The derived chat id is passed through unchanged as the lookup key.
    return loadWallpaperChoice(context, derivedChatId)
}
