/*
 * Returns whatever loadWallpaperChoice yields for the given context and chat id.
 */
package net.evlania.dubaiapp

import android.content.Context

suspend fun loadChoice(context: Context, chatId: String) = loadWallpaperChoice(context, chatId)
