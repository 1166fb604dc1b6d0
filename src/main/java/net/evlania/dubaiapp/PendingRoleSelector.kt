/*
 * Builds a member click handler letting only the creator propose a role toggle for another
 * non-creator member, stored in pendingRole.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

fun pendingRoleSelector(
    grp: ChannelDetailInfo,
    myMobile: String,
    pendingRole: MutableState<Pair<ChannelMemberInfo, String>?>
): (ChannelMemberInfo) -> Unit = { m ->
    if (grp.isCreator && m.role != "creator" && m.mobile != myMobile) {
        // An admin goes to member; any other role, such as member, goes to admin.
        val newRole = if (m.role == "admin") "member" else "admin"
        pendingRole.value = m to newRole
    }
}
