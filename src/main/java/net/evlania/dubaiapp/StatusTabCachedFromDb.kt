/*
 * Delegates straight to buildStatusUsersFromDb and returns its status user list unchanged.
 */
package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.database.AppDatabase

internal suspend fun statusTabCachedFromDb(db: AppDatabase): List<StatusUser> {
    return buildStatusUsersFromDb(db)
}
