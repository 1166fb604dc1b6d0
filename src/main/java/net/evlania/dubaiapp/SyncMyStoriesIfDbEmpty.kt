/*
 * Starts a server sync of the user's own stories only when the local database holds no active
 * stories for the current mobile.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun syncMyStoriesIfDbEmpty(
    db: AppDatabase,
    context: Context,
    myMobile: MutableState<String>,
) {
    val storyDao = db.storyDao()
    val activeCount = storyDao.countActive(myMobile.value)
    // Any count above zero, even a single row, skips the server call.
    if (activeCount == 0) {
        Log.d("StorySync", "📭 DB لوکال خالی — sync با سرور انجام می‌شه")
        syncMyOwnStoriesFromServer(context, db, myMobile.value)
    }
}
