/*
 * Changes one member's role on the server, then toasts a message chosen by isPromote and reloads
 * the group detail into the given state; on failure it only toasts an error.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

suspend fun changeMemberRole(context: Context, groupId: String, myMobile: String, targetMobile: String, role: String, isPromote: Boolean, displayName: String, detail: MutableState<GroupDetailInfo?>) {
  val ok = changeGroupMemberRole(context, groupId, targetMobile, role)
  if (ok) {
    val msg = if (isPromote) "«$displayName» به\u200cعنوان مدیر انتخاب شد" else "مدیریت «$displayName» حذف شد"
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    val r = fetchGroupDetail(context, groupId, myMobile)
    // A null fetch keeps the previous detail.
    if (r != null) setDetail(detail, r)
  } else {
    Toast.makeText(context, "خطا در تغییر نقش", Toast.LENGTH_SHORT).show()
  }
}
