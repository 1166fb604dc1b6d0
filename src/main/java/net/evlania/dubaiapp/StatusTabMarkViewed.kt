/*
 * Asks the story DAO to mark viewedMobile's stories as viewed.
 */
package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.database.AppDatabase

internal suspend fun markViewed(
    db: AppDatabase,
    viewedMobile: String,
) {
    db.storyDao().markAllViewedForUser(viewedMobile)
}
