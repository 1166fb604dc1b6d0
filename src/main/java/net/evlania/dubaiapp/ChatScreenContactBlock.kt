/*
 * Reports whether the locally stored contact for a mobile number is marked blocked.
 */
package net.evlania.dubaiapp

import android.content.Context
import net.evlania.dubaiapp.data.database.AppDatabase

internal suspend fun isContactBlocked(context: Context, usermobile: String): Boolean {
    return try {
        val contactDao = AppDatabase.getInstance(context).contactDao()
        val contact = contactDao.getContact(usermobile)
        // A missing contact, like any exception thrown during the lookup, yields false.
        contact?.isBlocked == true
    } catch (_: Exception) { false }
}
