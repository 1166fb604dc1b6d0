/*
 * Leaves a channel, reports the outcome in a toast, and on success closes the hosting info screen
 * without navigating elsewhere.
 */
package net.evlania.dubaiapp

import android.widget.Toast
import androidx.compose.runtime.MutableState

suspend fun runLeaveChannel(
    context: android.content.Context,
    groupId: String,
    myMobile: String,
    showLeaveDialog: MutableState<Boolean>
) {
    val success = leaveChannel(context, groupId, myMobile)
    if (success) {
        Toast.makeText(context, "از کانال خارج شدید", Toast.LENGTH_SHORT).show()
        (context as? ChannelInfoActivity)?.finish()
    } else {
        Toast.makeText(context, "خطا در خروج از کانال", Toast.LENGTH_SHORT).show()
    }
    // Closes the leave dialog whether or not leaving succeeded.
    showLeaveDialog.value = false
}
