/*
 * Walks the current chat list and makes sure each real chat partner has a row in the contacts
 * table. A new mobile gets a contact named after the chat's sender, with a random avatar colour.
 * An existing contact has its first name replaced only when that name is blank or a "User_"
 * placeholder.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.State
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ChatMessageEntity
import net.evlania.dubaiapp.data.model.ContactEntity
import net.evlania.dubaiapp.data.model.generateRandomAvatarColor

internal class ConversationsContactSyncer(
    private val chats: State<List<ChatMessageEntity>>,
    private val db: AppDatabase,
) {
    suspend fun sync() {
        chats.value.forEach { chat ->
            val mob = chat.conversationMobile.ifEmpty { chat.senderMobile }
            // A chat is skipped when it has no mobile, when its adId starts with "@", or when
            // isRealContactMobile rejects the mobile.
            if (mob.isNotEmpty() && !chat.adId.startsWith("@") && isRealContactMobile(mob)) {
                val existing = db.contactDao().getContact(mob)
                if (existing == null) {
                    // کانتکت وجود نداره → ایجاد کن
                    val avatarColor = generateRandomAvatarColor()
                    db.contactDao().insertContact(
                        ContactEntity(
                            mobile      = mob,
                            firstName   = chat.senderName,
                            avatarColor = avatarColor
                        )
                    )
                } else {
                    // کانتکت وجود داره ولی نام نداره یا User_ هست → نام واقعی رو بذار
                    val needsUpdate = chat.senderName.isNotEmpty()
                        && !chat.senderName.startsWith("User_")
                        && (existing.firstName.isBlank() || existing.firstName.startsWith("User_"))
                    // For example, an existing contact named "User_42" with a chat sender "Dana"
                    // is renamed to "Dana". A sender named "User_7", or an existing name "Ali",
                    // leaves the row as it is.
                    if (needsUpdate) {
                        db.contactDao().upsertContact(existing.copy(firstName = chat.senderName))
                    }
                }
            }
        }
    }
}
