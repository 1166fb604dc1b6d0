/*
 * Erases the saved token by writing null through the shared database's user profile DAO.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun clearStoredToken(context: Context) {
    AppDatabase.getInstance(context).userProfileDao().updateToken(null)
}
