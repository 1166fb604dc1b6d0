/*
 * Removes one favorite track. If a mobile number is stored, the server is first told on the IO
 * dispatcher that the track is no longer liked. The cached audio and cover files are then deleted,
 * the database row matching title and artist is removed, a toast is shown and the dialog closes.
 * An exception here skips the remaining steps and goes to reportDeleteError, which also closes the
 * dialog.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.FavoriteMusicEntity

suspend fun deleteFavorite(
    context: Context,
    favorite: FavoriteMusicEntity,
    activity: FavoriteActivity,
    showDeleteDialog: MutableState<Boolean>
) {
    try {
        val userProfileDao = AppDatabase.getInstance(context).userProfileDao()
        val mobileNumber = userProfileDao.getMobileNumber()
        // A missing name falls back to "user", so the id becomes, for example, "user_0912".
        val userName = userProfileDao.getName() ?: "user"
        
        // Without a mobile number the server call is skipped, but local deletion still runs.
        if (!mobileNumber.isNullOrEmpty()) {
            val userId = "${userName}_${mobileNumber}" // Format: (name)_(mobile_number)
            withContext(Dispatchers.IO) {
                removeFavoriteFromServer(activity, favorite, userId)
            }
        }
        
        // حذف فایل‌های محلی
        favorite.localPath?.let { File(it).delete() }
        // The Boolean from delete() is ignored, so a file that is already missing does not stop
        // the database removal.
        favorite.coverLocalPath?.let { File(it).delete() }
        
        // حذف از دیتابیس
        activity.favoriteMusicDao.removeByTitleAndArtist(favorite.title, favorite.artist)
        withContext(Dispatchers.Main) { showFavoriteDeletedToast(context) }
        showDeleteDialog.value = false
    } catch (e: Exception) {
        Log.e("Favorite", "Error in removal process: ${e.message}", e)
        withContext(Dispatchers.Main) { reportDeleteError(context, e, showDeleteDialog) }
    }
}
