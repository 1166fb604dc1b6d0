/*
 * Empties the memory and disk caches of Coil's shared image loader, skipping either if absent and
 * logging any exception instead of throwing.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import coil3.SingletonImageLoader

suspend fun clearImageCache(context: Context) {
    try {
        val imageLoader = SingletonImageLoader.get(context)
        imageLoader.memoryCache?.clear()
        imageLoader.diskCache?.clear()
    } catch (e: Exception) {
        Log.e("CustomTopAppBar", "Error clearing image cache", e)
    }
}
