/*
 * Deletes a channel and, on success, restarts at the conversations screen; on failure it shows an
 * error toast instead.
 */
package net.evlania.dubaiapp

import android.content.Intent
import android.widget.Toast
import androidx.compose.runtime.MutableState

suspend fun runDeleteChannel(
    context: android.content.Context,
    groupId: String,
    myMobile: String,
    showDeleteDialog: MutableState<Boolean>
) {
    val success = deleteChannelOwner(context, groupId, myMobile)
    if (success) {
        Toast.makeText(context, "کانال حذف شد", Toast.LENGTH_SHORT).show()
        val intent = Intent(context, ConversationsActivity::class.java).apply {
            // Clearing the task while starting a new one empties the back stack, so Back cannot
            // return to the deleted channel's screens.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // The info screen is finished only when the context really is a ChannelInfoActivity.
        context.startActivity(intent)
        (context as? ChannelInfoActivity)?.finish()
    } else {
        Toast.makeText(context, "خطا در حذف کانال", Toast.LENGTH_SHORT).show()
    }
    // Runs after either outcome, so the dialog closes in both cases.
    showDeleteDialog.value = false
}
