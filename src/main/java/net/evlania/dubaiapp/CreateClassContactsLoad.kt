/*
 * Loads every contact stored in the app's local database and publishes the list into the given
 * state, replacing whatever list it held before.
 */
package net.evlania.dubaiapp

import android.content.Context

import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ContactEntity

suspend fun loadCreateClassContacts(context: Context, contacts: MutableState<List<ContactEntity>>) {
    val db = AppDatabase.getInstance(context)
    val allContacts = db.contactDao().getAllContactsForBackup()
    contacts.value = allContacts
}
