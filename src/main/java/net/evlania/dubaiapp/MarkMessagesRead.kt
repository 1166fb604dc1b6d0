/*
 * Reads the oldest unread incoming timestamp as the chat's unread anchor, passes it to the
 * activity on the main thread, then marks the conversation read.
 */
package net.evlania.dubaiapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun markMessagesRead(db: AppDatabase, usermobile: String, activity: ChatActivity) {
    val chatMessageDao = db.chatMessageDao()
    // Zero stands in when the DAO returns null; the anchor is taken before the mark-all-read step
    // below changes those rows.
    val oldestUnreadTs = chatMessageDao.getOldestUnreadIncomingTs(usermobile) ?: 0L
    withContext(Dispatchers.Main) {
        activity.setInitialUnreadAnchorTs(oldestUnreadTs)
    }
    chatMessageDao.markAllMessagesAsReadByConversation(usermobile)
}
