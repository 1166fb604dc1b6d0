/*
 * Refreshes the shared user list from the server and appends local contacts the server does not
 * know as offline entries. The merged list is then handed to syncServerUsers on the main thread.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.model.ContactEntity

suspend fun fetchAdminUsers(
    context: Context,
    localContacts: List<ContactEntity>,
    deletedMobiles: MutableState<Set<String>>,
    users: MutableState<List<UserInfo>>
) {
    try {
        val serverUsers = fetchUsersList(context)
        // An empty server result leaves users unchanged rather than replacing the list with local
        // contacts alone.
        if (serverUsers.isNotEmpty()) {
            val serverMobiles = serverUsers.map { it.mobile }.toSet()
            // Local contacts not known to the server are shown as offline users
            val localAsUsers = localContacts.filter { it.mobile !in serverMobiles }.map {
                UserInfo(
                    name     = "${it.firstName} ${it.lastName}".trim(),
                    mobile   = it.mobile,
                    isOnline = false,
                    lastActivity = ""
                )
            }
            // The state write is switched to the main dispatcher, while the fetch and merge above
            // run in the caller's context.
            withContext(Dispatchers.Main) {
                syncServerUsers(serverUsers, localAsUsers, deletedMobiles, users)
            }
        }
    } catch (e: Exception) {
        // Any exception is logged and swallowed, so users keeps its previous value.
        Log.e("UserSelection", "❌ Admin server fetch failed: ${e.message}")
    }
}
