/*
 * Deletes a group through deleteGroup; on success it drops the group from the shown list, shows a
 * toast for either outcome, and closes the delete dialog in both cases.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

suspend fun confirmDeleteGroup(
    context: Context,
    grp: GroupInfo,
    myMobile: String,
    groups: MutableState<List<GroupInfo>>,
    showDeleteDialog: MutableState<GroupInfo?>
) {
    if (deleteGroup(context, grp.groupId, myMobile)) {
        // Filtering by groupId removes every entry with that id.
        groups.value = groups.value.filter { it.groupId != grp.groupId }
        Toast.makeText(context, "حذف شد", Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(context, "خطا در حذف", Toast.LENGTH_SHORT).show()
    }
    showDeleteDialog.value = null
}
