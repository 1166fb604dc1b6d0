package net.evlania.dubaiapp

import android.content.Context

// Body of the media-loading coroutine started by MediaPickerScreen.
suspend fun loadAllMediaSuspend(context: Context): List<MediaItem> = loadAllMedia(context)
