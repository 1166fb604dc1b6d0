/*
 * Deletes the current song from the local favorites only when the DAO reports it as one, clears
 * the rating state, then asks the server to remove it and shows a toast. The local change and
 * state reset happen before any network call, so a failing or skipped server request does not undo
 * them.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase

/** Removes the current song from the local favorites, notifies the server and shows a confirmation. */
internal class FavoriteToggleRoutine(
    private val activity: PlayerActivity,
    private val context: Context,
    private val ratingState: MutableState<Boolean?>
) {
    suspend fun run() {
        val title = activity.currentSongInfo?.title ?: ""
        val artist = activity.currentSongInfo?.artist ?: ""

        val alreadyFavorite = activity.favoriteMusicDao.isFavorite(title, artist)
        // Not a favorite: returns with no removal, server call or toast.
        if (!alreadyFavorite) return

        // immediate local removal
        activity.favoriteMusicDao.removeByTitleAndArtist(
            activity.currentSongInfo?.title ?: "",
            activity.currentSongInfo?.artist ?: ""
        )
        ratingState.value = null

        try {
            val profileDao = AppDatabase.getInstance(context).userProfileDao()
            val mobile = profileDao.getMobileNumber()
            val name = profileDao.getName()
            // The server is contacted only when a mobile number is stored; a null name falls back
            // to "user", so mobile "123" gives username "user_123".
            if (!mobile.isNullOrEmpty()) {
                val username = "${name ?: "user"}_$mobile"
                withContext(Dispatchers.IO) {
                    activity.musicApiRequester.requestJson(
                        activity.musicApiRequester.FAVORITE_REMOVE,
                        mapOf("username" to username, "title" to title, "artist" to artist)
                    )
                }
            }
        } catch (e: Exception) {
            // Errors are only logged, and the toast below still appears.
            Log.e("Favorite", "خطا در ارتباط با سرور برای حذف: ${e.message}", e)
        }

        withContext(Dispatchers.Main) {
            Toast.makeText(context, "از علاقه‌مندی‌ها حذف شد", Toast.LENGTH_SHORT).show()
        }
    }
}
