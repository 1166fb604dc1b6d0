/*
 * Copies a group's locally stored membership flag into Compose state; if the database has no row
 * for the group, the state keeps its current value.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.data.database.AppDatabase

private class GroupLocalMembershipLoader(
    private val db: AppDatabase,
    private val groupId: String,
    private val isLocalMember: MutableState<Boolean>
) {
    suspend fun run() {
        db.groupMembershipDao().get(groupId)?.let { isLocalMember.value = it.isMember }
    }
}
