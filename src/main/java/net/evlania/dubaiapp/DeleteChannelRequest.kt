/*
 * A click handler that shows a delete confirmation by setting showDeleteDialog to this channel.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

/**
 * Request channel deletion: show confirmation dialog if the user is allowed to delete.
 */
class DeleteChannelRequest(
    private val channel: ChannelInfo,
    private val context: Context,
    private val myMobile: String,
    private val showDeleteDialog: MutableState<ChannelInfo?>
) : () -> Unit {

    override fun invoke() {
        // Ids starting with "$" are refused with a toast before any ownership check.
        if (channel.channelId.startsWith("$")) {
            Toast.makeText(context, "این یک کانال سیستمی است و قابل حذف نیست", Toast.LENGTH_SHORT).show()
            return
        }
        // For users who are neither flagged creator nor its createdBy, nothing happens and no
        // message appears.
        if (channel.isCreator || channel.createdBy == myMobile) {
            showDeleteDialog.value = channel
        }
    }
}
