/*
 * Deletes a channel on the server. On success it removes every entry with that channel id from the
 * shown list, and a toast reports the outcome.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

/**
 * Delete a channel and refresh the list.
 */
suspend fun deleteChannelAndRefresh(
    context: Context,
    channel: ChannelInfo,
    myMobile: String,
    channels: MutableState<List<ChannelInfo>>,
    showDeleteDialog: MutableState<ChannelInfo?>
) {
    val success = deleteChannel(context, channel.channelId, myMobile)
    if (success) {
        channels.value = channels.value.filter { it.channelId != channel.channelId }
        Toast.makeText(context, "حذف شد", Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(context, "خطا در حذف", Toast.LENGTH_SHORT).show()
    }
    // Runs on both success and failure, so the confirmation dialog always closes.
    showDeleteDialog.value = null
}
