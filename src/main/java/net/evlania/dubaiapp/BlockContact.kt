package net.evlania.dubaiapp

import android.content.Context

import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ContactEntity

/**
 * Blocks a user on the server and, on success, marks the contact as blocked in Room,
 * creating the contact if it does not exist yet.
 */
suspend fun blockContact(context: Context, usermobile: String, username: String): Boolean {
    // Room is only written after the server accepts the block, so a failed request leaves local
    // state unchanged.
    val res = blockUserOnServer(context, usermobile)
    if (res) {
        val db = AppDatabase.getInstance(context)
        val existing = db.contactDao().getContact(usermobile)
        if (existing != null) {
            // copy keeps the stored name and other fields and changes only isBlocked.
            db.contactDao().upsertContact(existing.copy(isBlocked = true))
        } else {
            // username is used only when no local contact exists yet.
            db.contactDao().insertContact(
                ContactEntity(
                    mobile = usermobile,
                    firstName = username,
                    isBlocked = true
                )
            )
        }
    }
    return res
}
