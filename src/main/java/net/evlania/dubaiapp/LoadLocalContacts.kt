/*
 * Reads all stored contacts and keeps only those whose mobile passes isRealContactMobile.
 */
package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ContactEntity

/**
 * Load local contacts from database (filtered)
 */
suspend fun loadLocalContacts(db: AppDatabase): List<ContactEntity> {
    return db.contactDao().getAllContactsForBackup()
        .filter { contact -> isRealContactMobile(contact.mobile) }
}
