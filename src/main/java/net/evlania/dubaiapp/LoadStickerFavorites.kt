/*
 * Fills a Compose favorites list from the recent-media query and logs any failure instead of
 * rethrowing it.
 */
package net.evlania.dubaiapp

import android.util.Log

import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.RecentMediaEntity

private suspend fun loadStickerFavorites(
    db: AppDatabase,
    favorites: MutableState<List<RecentMediaEntity>>,
    favoritesLoading: MutableState<Boolean>
) {
    try {
        favorites.value = db.recentMediaDao().getRecent(60)
    } catch (e: Exception) {
        Log.e("Favorites", "load failed", e)
    } finally {
        // This runs in finally, so the loading flag drops on both success and failure.
        favoritesLoading.value = false
    }
}
