/*
 * Runs RemoveMembersRequest on the IO dispatcher, shows its message in a long toast, then finishes
 * the activity if the context is a ComponentActivity. The activity is closed even on failure,
 * because the request returns an error message instead of throwing.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.compose.runtime.snapshots.SnapshotStateList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SubmitRemoveMembers(
    private val context: Context,
    private val selectedContacts: SnapshotStateList<String>,
    private val removeTargetId: String
) {
    suspend operator fun invoke() {
        val resultMsg = withContext(Dispatchers.IO) {
            RemoveMembersRequest(context, selectedContacts, removeTargetId).invoke()
        }
        Toast.makeText(context, resultMsg, Toast.LENGTH_LONG).show()
        (context as? ComponentActivity)?.finish()
    }
}
