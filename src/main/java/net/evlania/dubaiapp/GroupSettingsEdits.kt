/*
 * Applies a name and description edit from the settings dialog: saves them through updateGroupInfo
 * and, only on success, copies the values into the screen's state.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

suspend fun saveGroupEdits(
    context: Context,
    groupId: String,
    newName: String,
    newDesc: String,
    groupName: MutableState<String>,
    groupDescription: MutableState<String>,
    showEditDialog: MutableState<Boolean>
) {
    val ok = updateGroupInfo(context, groupId, newName, newDesc)
    if (ok) {
        groupName.value = newName
        groupDescription.value = newDesc
        Toast.makeText(context, "اطلاعات انجمن به\u200cروزرسانی شد", Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(context, "خطا در ویرایش انجمن", Toast.LENGTH_SHORT).show()
    }
    // Runs on both paths, so a failed save still closes the dialog and discards the typed text.
    showEditDialog.value = false
}
