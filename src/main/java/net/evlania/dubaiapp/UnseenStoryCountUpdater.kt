/*
 * Counts how many other users have statuses they have not yet viewed and publishes that number to
 * Compose state. updateUnseenStoryCount first refreshes StatusCache through fetchStatuses, but
 * only when the user's mobile is known and the cache is no longer valid.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase

internal class UnseenStoryCountUpdater(
    private val count: Int,
    private val unseenStoryCount: MutableState<Int>,
) {
    suspend fun update() {
        unseenStoryCount.value = count
    }
}

suspend fun updateUnseenStoryCount(
    db: AppDatabase,
    context: Context,
    unseenStoryCount: MutableState<Int>
) {
    try {
        val myNumber = db.userProfileDao().getMobileNumber() ?: ""
        if (myNumber.isNotEmpty() && !StatusCache.isValid()) {
            val statuses = fetchStatuses(context, myNumber)
            // A null or empty result keeps the previous cache contents, so the count is then taken
            // from the older data.
            if (!statuses.isNullOrEmpty()) StatusCache.update(statuses)
        }
        // Number of other users with at least one status not yet viewed
        val count = StatusCache.data.count { u ->
            !u.isMine && u.statuses.any { !it.viewed }
        }
        withContext(Dispatchers.Main) { unseenStoryCount.value = count }
    } catch (e: Exception) {
        // Failures leave the count unchanged
    }
}
