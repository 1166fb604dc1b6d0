package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.database.AppDatabase

/**
 * Load the avatar color stored for a mobile number from the contact DAO.
 */
suspend fun loadAvatarColor(db: AppDatabase, mobile: String): Int? {
    // The DAO's nullable result is returned as is, with no default.
    return db.contactDao().getAvatarColor(mobile)
}
