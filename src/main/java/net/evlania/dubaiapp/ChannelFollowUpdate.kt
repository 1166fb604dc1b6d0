/*
 * Asks for a follow or unfollow of a channel and, on success, stores the new membership in the
 * local database and in the caller's state.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.GroupMembershipEntity

internal suspend fun updateChannelFollow(
    wantFollow: Boolean,
    context: Context,
    target: String,
    isFollowing: MutableState<Boolean>,
    followBusy: MutableState<Boolean>
) {
    val ok = if (wantFollow) subscribeToChannel(context, target) else unsubscribeFromChannel(context, target)
    // Only a successful request updates the stored membership and isFollowing; on failure both
    // keep their earlier values.
    if (ok) {
        val dao = AppDatabase.getInstance(context).groupMembershipDao()
        dao.upsert(
            GroupMembershipEntity(
                target,
                wantFollow
            )
        )
        isFollowing.value = wantFollow
    }
    // Cleared after both outcomes, so the follow control can be used again.
    followBusy.value = false
}
