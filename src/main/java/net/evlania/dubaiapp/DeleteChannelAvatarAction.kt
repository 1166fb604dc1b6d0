/*
 * Deletes the channel avatar while isUploading is raised, and blanks the shown avatar only when
 * the deletion succeeds.
 */
package net.evlania.dubaiapp

import android.widget.Toast
import androidx.compose.runtime.MutableState

suspend fun runDeleteChannelAvatar(
    context: android.content.Context,
    groupId: String,
    myMobile: String,
    isUploading: MutableState<Boolean>,
    currentAvatar: MutableState<String?>
) {
    isUploading.value = true
    val success = deleteChannelAvatar(context, groupId, myMobile)
    if (success) {
        // An empty string rather than null is stored to mark the avatar as removed.
        currentAvatar.value = ""
        Toast.makeText(context, "آواتار حذف شد", Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(context, "خطا در حذف آواتار", Toast.LENGTH_SHORT).show()
    }
    // Lowered after either outcome so the progress state ends once the call returns.
    isUploading.value = false
}
