/*
 * Same delegation as the cached variant: returns buildStatusUsersFromDb's list unchanged.
 */
package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.database.AppDatabase

internal suspend fun statusTabMergedFromDb(db: AppDatabase): List<StatusUser> {
    return buildStatusUsersFromDb(db)
}
