/*
 * Rebuilds users with server entries first and local-only entries after them. Any entry whose
 * mobile is in deletedMobiles is dropped, and duplicate mobiles are not merged.
 */
package net.evlania.dubaiapp

import android.util.Log
import androidx.compose.runtime.MutableState

suspend fun syncServerUsers(
    serverUsers: List<UserInfo>,
    localAsUsers: List<UserInfo>,
    deletedMobiles: MutableState<Set<String>>,
    users: MutableState<List<UserInfo>>
) {
    users.value = (serverUsers + localAsUsers).filter { it.mobile !in deletedMobiles.value }
    Log.d("UserSelection", "✅ Admin list updated from server")
}
