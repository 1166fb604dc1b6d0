/*
 * Deletes the group avatar on the server, clearing currentAvatar on success and toasting the
 * result either way.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

suspend fun removeGroupAvatar(context: Context, groupId: String, myMobile: String, isUploading: MutableState<Boolean>, currentAvatar: MutableState<String>) {
  // isUploading stays raised for the whole request and is lowered after either outcome.
  isUploading.value = true
  val ok = deleteGroupAvatar(context, groupId, myMobile)
  if (ok) {
    setCurrentAvatar(currentAvatar, "")
    Toast.makeText(context, "آواتار حذف شد", Toast.LENGTH_SHORT).show()
  } else {
    Toast.makeText(context, "خطا در حذف آواتار", Toast.LENGTH_SHORT).show()
  }
  isUploading.value = false
}
