/*
 * Walks every stored favorite and re-downloads its cover when no non-empty local cover file exists
 * but the cover URL starts with "http". A failing download only skips that favorite.
 */
package net.evlania.dubaiapp

import android.util.Log
import java.io.File

internal suspend fun FavoriteActivity.autoRetryCovers() {
        try {
            val allFavorites = favoriteMusicDao.getAllFavoritesAsList()

            for (favorite in allFavorites) {
                // چک کردن اگر عکس کاور محلی ندارد
                val hasLocalCover = !favorite.coverLocalPath.isNullOrEmpty() &&
                        File(favorite.coverLocalPath!!).exists() &&
                        File(favorite.coverLocalPath!!).length() > 0

                // A blank or relative URL fails this test, so only remote covers are retried.
                if (!hasLocalCover && !favorite.coverUrl.isNullOrEmpty() && favorite.coverUrl.startsWith("http")) {
                    try {
                        // دانلود کاور از سرور
                        downloadCoverImage(favorite)
                    } catch (e: Exception) {
                        continue // اگر شکست خورد، به بعدی برو
                    }
                }
            }
        } catch (e: Exception) {
            // A failure loading the favorites list ends the whole pass and is only logged.
            Log.e("Download", "Auto-retry covers failed: ${e.message}")
        }
    }
