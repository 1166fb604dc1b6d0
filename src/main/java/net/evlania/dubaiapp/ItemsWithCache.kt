/*
 * Maps each story item id to its local file path for the given user, reading from the database.
 */
package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun itemsWithCache(
    user: StatusUser,
    db: AppDatabase
): Map<String, String> = when {
    // Other users' items count only once their downloadStatus is "downloaded".
    !user.isMine -> db.storyDao().getOthersItems(user.mobile)
        .filter { it.downloadStatus == "downloaded" }
        .associate { it.itemId to it.localPath }

    else -> db.storyDao().getActiveItems(user.mobile)
        .associate { it.itemId to it.localPath }
}
