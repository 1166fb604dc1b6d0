package net.evlania.dubaiapp

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * Snapshot state maps, so composables reading these entries recompose when they change.
 */
object OnlineUsersCache {
    // Online status per user
    var onlineUsers: SnapshotStateMap<String, Boolean> = mutableStateMapOf()

    // Last-seen values keyed by mobile number
    var lastSeenByMobile: SnapshotStateMap<String, String> = mutableStateMapOf()
}
