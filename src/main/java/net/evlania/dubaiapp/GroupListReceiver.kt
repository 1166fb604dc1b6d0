/*
 * Listens for the group-list refresh broadcast and reloads the groups in the given scope, updating
 * the shared groups and loading states.
 */
package net.evlania.dubaiapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GroupListReceiver(
    private val scope: CoroutineScope,
    private val context: Context,
    private val myMobile: String,
    private val groups: MutableState<List<GroupInfo>>,
    private val isLoading: MutableState<Boolean>
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "net.evlania.dubaiapp.GROUP_LIST_REFRESH") {
            scope.launch {
                // Uses the constructor's context, not the nullable one passed to onReceive.
                groupsContentReload(this@GroupListReceiver.context, myMobile, groups, isLoading)
            }
        }
    }
}
