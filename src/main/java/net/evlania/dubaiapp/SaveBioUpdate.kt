package net.evlania.dubaiapp

import android.content.Context

import net.evlania.dubaiapp.data.database.AppDatabase

/**
 * Stores the given text as the bio of the saved user profile.
 */
suspend fun saveBioUpdate(context: Context, text: String) {
    val db = AppDatabase.getInstance(context)
    // No id is passed here, so the DAO call alone decides which profile row changes.
    db.userProfileDao().updateBio(text)
}
