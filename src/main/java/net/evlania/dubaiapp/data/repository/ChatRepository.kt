/*
 * Saves one chat message on the IO dispatcher. It first picks the other party's mobile, then
 * builds a chat key from the sender's mobile and either the ad id or the receiver's mobile.
 * Finally it inserts the resulting entity through the DAO.
 */
package net.evlania.dubaiapp.data.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.dao.ChatMessageDao
import net.evlania.dubaiapp.data.model.ChatMessageEntity
import net.evlania.dubaiapp.resolveChatId

class ChatRepository(private val chatMessageDao: ChatMessageDao) {

    suspend fun saveMessage(
        adId: String,
        adTitle: String,
        adDescription: String,
        adCoverPath: String,
        senderName: String,
        senderMobile: String,
        receiverMobile: String,
        message: String,
        isFromMe: Boolean,

    ) {
        // The whole build-and-insert runs on the IO dispatcher, and the call suspends until the
        // insert returns.
        withContext(Dispatchers.IO) {

            // This is the conversation partner: the receiver when the user sent the message,
            // otherwise the sender.
            val who = if (isFromMe) {
                receiverMobile
            } else {
                senderMobile
            }
            // Ids starting with @, # or $ identify shared chats and are keyed by the id itself
            val  uniquePart = if (adId.startsWith("@") || adId.startsWith("#") || adId.startsWith("$")) {
                adId
            } else
            {
                // For ordinary ad ids the key depends on the receiver's mobile, so the same sender
                // and receiver share one chat across such ads.
                receiverMobile
            }
            // If the sender mobile or unique part is empty, the message is stored with an empty
            // chatId.
            val key =  if (senderMobile.length >0 && uniquePart.length >0) {
                resolveChatId(senderMobile, uniquePart)
            } else {
                ""
            }
            val messageToSave = ChatMessageEntity(
                adId = adId,
                adTitle = adTitle,
                message = message,
                adCoverPath = adCoverPath,
                senderName = senderName, // Name of the sender
                senderMobile = senderMobile,
                conversationMobile = who, // ID of the receiver
                chatId = key,
                adDescription = adDescription,
                isFromMe = isFromMe,
            )
            chatMessageDao.insertMessage(messageToSave)
        }
    }
}
