/*
 * Sets the stored token on the profile row to null through the database's profile DAO.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context

import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun clearUserTokenInDatabase(context: Context) {
    val db = AppDatabase.getInstance(context)
    db.userProfileDao().updateToken(null)
}
