/*
 * Resets every user's isOnline flag: it is true only if the user's mobile is in onlineMobiles, and
 * everyone else becomes offline.
 */
package net.evlania.dubaiapp

import android.util.Log
import androidx.compose.runtime.MutableState

suspend fun markOnlineUsers(
    onlineMobiles: Set<String>,
    users: MutableState<List<UserInfo>>
) {
    users.value = users.value.map { it.copy(isOnline = it.mobile in onlineMobiles) }
    Log.d("UserSelection", "✅ ${onlineMobiles.size} آنلاین از HTTP")
}
