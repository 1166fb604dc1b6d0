/*
 * Deletes the group via deleteGroupOwner; on success it opens the conversations list and finishes
 * the group info screen, and on failure it toasts an error.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

suspend fun deleteGroupAndExit(context: Context, groupId: String, myMobile: String, showDeleteDialog: MutableState<Boolean>) {
  val ok = deleteGroupOwner(context, groupId, myMobile)
  if (ok) {
    Toast.makeText(context, "انجمن حذف شد", Toast.LENGTH_SHORT).show()
    val intent = android.content.Intent(context, ConversationsActivity::class.java)
    // Start the conversations list as a fresh task, dropping the group screens
    intent.flags = android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK or android.content.Intent.FLAG_ACTIVITY_NEW_TASK
    context.startActivity(intent)
    // Null unless the context is a GroupInfoActivity, in which case finish is skipped.
    val act = context as? GroupInfoActivity
    act?.finish()
  } else {
    Toast.makeText(context, "خطا در حذف انجمن", Toast.LENGTH_SHORT).show()
  }
  // Closes the dialog after either outcome.
  showDeleteDialog.value = false
}
