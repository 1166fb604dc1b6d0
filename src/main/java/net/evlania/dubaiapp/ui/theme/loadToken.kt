/*
 * Reads the saved token from the shared database, returning null both when none is stored and when
 * the read throws.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun loadToken(context: Context): String? {
    return try {
        AppDatabase.getInstance(context).userProfileDao().getToken()
    } catch (e: Exception) {
        null
    }
}
