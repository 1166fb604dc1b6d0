/*
 * Returns the bio from the profile table, or an empty string when the DAO returns null.
 */
package net.evlania.dubaiapp

import android.content.Context
import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun loadFreshBio(context: Context): String {
    val db = AppDatabase.getInstance(context)
    val dao = db.userProfileDao()
    return dao.getBio() ?: ""
}
