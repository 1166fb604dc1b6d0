/*
 * Deletes the stored favorite matching this ad's fileName, then makes the view model reload all
 * favorites so the shown list reflects it.
 */
package net.evlania.dubaiapp

import android.content.Context
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.FavoriteAdEntity

suspend fun removeFavoriteAd(context: Context, favoriteAd: FavoriteAdEntity, favoriteViewModel: FavoriteAdViewModel) {
    val database = AppDatabase.getInstance(context)
    val favoriteAdDao = database.favoriteAdDao()
    favoriteAdDao.removeFavorite(favoriteAd.fileName)
    favoriteViewModel.loadAllFavorites()
}
