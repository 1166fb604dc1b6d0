/*
 * Marks a group membership as active by upserting a row for groupId with isRemoved set to false.
 */
package net.evlania.dubaiapp

import android.content.Context

suspend fun upsertGroupMembership(context: Context, groupId: String) {
    val dao = net.evlania.dubaiapp.data.database.AppDatabase
        .getInstance(context)
        .groupMembershipDao()

    dao.upsert(
        net.evlania.dubaiapp.data.model.GroupMembershipEntity(
            groupId = groupId,
            isRemoved = false
        )
    )
}
