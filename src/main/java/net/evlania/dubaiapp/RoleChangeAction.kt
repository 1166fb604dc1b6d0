/*
 * Builds a click handler that, for the group creator only, queues a role toggle for another
 * non-creator member in pendingRole.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

fun setPendingRole(pendingRole: MutableState<Pair<GroupMemberInfo, String>?>, pair: Pair<GroupMemberInfo, String>?) {
  pendingRole.value = pair
}

fun RoleChangeAction(
  grp: GroupDetailInfo,
  myMobile: String,
  pendingRole: MutableState<Pair<GroupMemberInfo, String>?>
): (GroupMemberInfo) -> Unit = fun (m: GroupMemberInfo) {
  if (grp.isCreator && m.role != "creator" && m.mobile != myMobile) {
    // admin goes to member; any other role goes to admin.
    val nr = if (m.role == "admin") "member" else "admin"
    setPendingRole(pendingRole, m to nr)
  }
}
