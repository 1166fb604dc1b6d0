/*
 * Adds a local contact for a chat partner with a random avatar colour, or renames an existing
 * contact when a usable name arrives.
 */
package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ContactEntity
import net.evlania.dubaiapp.data.model.generateRandomAvatarColor

suspend fun saveContact(usermobile: String, groupId: String, db: AppDatabase, username: String) {
    // Empty mobiles, group IDs beginning with "@" and numbers rejected by
    // isRealContactMobileForChat are ignored.
    if (usermobile.isNotEmpty() && !groupId.startsWith("@") && isRealContactMobileForChat(usermobile)) {
        val contactDao = db.contactDao()
        val existingContact = contactDao.getContact(usermobile)
        if (existingContact == null) {
            val randomColor = generateRandomAvatarColor()
            // A new contact takes username as given, even if empty.
            contactDao.insertContact(
                ContactEntity(
                    mobile = usermobile,
                    firstName = username,
                    avatarColor = randomColor
                )
            )
        } else if (username.isNotEmpty() && !username.startsWith("User_") && existingContact.firstName != username) {
            // Names that are empty or start with "User_" never overwrite a stored first name, so
            // "User_12" leaves it unchanged.
            contactDao.upsertContact(existingContact.copy(firstName = username))
        }
    }
}
