/*
 * Saves an edited class name and description through updateClassInfoReq, updating the screen's
 * state and closing the edit dialog.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

suspend fun saveClassInfo(
    context: Context,
    classId: String,
    newName: String,
    newDesc: String,
    className: MutableState<String>,
    classDescription: MutableState<String>,
    showEditDialog: MutableState<Boolean>
) {
    val success = updateClassInfoReq(context, classId, newName, newDesc)
    // State changes only on success, so a failed save leaves the old name and description shown.
    if (success) {
        className.value = newName
        classDescription.value = newDesc
        Toast.makeText(context, "اطلاعات کلاس به\u200cروزرسانی شد", Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(context, "خطا در ویرایش کلاس", Toast.LENGTH_SHORT).show()
    }
    // This runs in both branches, so the dialog closes even after an error.
    showEditDialog.value = false
}
