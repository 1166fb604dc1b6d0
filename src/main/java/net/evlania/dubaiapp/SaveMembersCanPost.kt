/*
 * Saves whether all members may post, mapping the switch to "all" or "teacher_only", and updates
 * its state only after a successful request.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

suspend fun saveMembersCanPost(
    context: Context,
    classId: String,
    newVal: Boolean,
    membersCanPost: MutableState<Boolean>
) {
    val value = if (newVal) "all" else "teacher_only"
    // Only whoCanPost is non-null here, so the class type is left out of the request body.
    val success = updateClassSettingsReq(context, classId, value, null)
    if (success) {
        membersCanPost.value = newVal
        Toast.makeText(context, "ذخیره شد", Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(context, "خطا — دوباره تلاش کن", Toast.LENGTH_SHORT).show()
    }
}
