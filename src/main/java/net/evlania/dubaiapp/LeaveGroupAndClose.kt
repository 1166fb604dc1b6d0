/*
 * Leaves the group for myMobile, finishing the calling GroupInfoActivity on success or toasting an
 * error on failure.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

suspend fun leaveGroupAndClose(context: Context, groupId: String, myMobile: String, showLeaveDialog: MutableState<Boolean>) {
  val ok = leaveGroup(context, groupId, myMobile)
  if (ok) {
    Toast.makeText(context, "از انجمن خارج شدید", Toast.LENGTH_SHORT).show()
    val act = context as? GroupInfoActivity
    act?.finish()
  } else {
    Toast.makeText(context, "خطا در خروج از انجمن", Toast.LENGTH_SHORT).show()
  }
  // Reached after success or failure, so the dialog closes either way.
  showLeaveDialog.value = false
}
