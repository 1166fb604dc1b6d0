/*
 * Inserts the given message through the chat message DAO, without changing it.
 */
package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ChatMessageEntity

internal suspend fun storeChatMessage(db: AppDatabase, message: ChatMessageEntity) {
    db.chatMessageDao().insertMessage(message)
}
