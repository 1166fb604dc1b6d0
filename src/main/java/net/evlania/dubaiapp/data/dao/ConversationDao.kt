/*
 * Declares the Room queries for stored conversations keyed by chatId, plus one lookup that reads
 * the messages table instead.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import net.evlania.dubaiapp.data.model.ConversationEntity

@Dao
interface ConversationDao {
    /**
     * REPLACE overwrites a conversation whose key already exists, so upsert both creates and
     * updates.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(conversation: ConversationEntity)

    // All stored conversations
    @Query("SELECT * FROM conversations")
    suspend fun getAll(): List<ConversationEntity>

    // Single conversation by its chat id
    @Query("SELECT * FROM conversations WHERE chatId = :chatId LIMIT 1")
    suspend fun getByChatId(chatId: String): ConversationEntity?

    @Query("SELECT senderName FROM messages WHERE chatId = :chatId ORDER BY timestamp DESC LIMIT 1")
    suspend fun getNameByChatId(chatId: String): String?

    @Query("DELETE FROM conversations WHERE chatId = :chatId")
    suspend fun deleteByChatId(chatId: String)
}
