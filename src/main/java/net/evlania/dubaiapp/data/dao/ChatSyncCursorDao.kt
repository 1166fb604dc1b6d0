package net.evlania.dubaiapp.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import net.evlania.dubaiapp.data.model.ChatSyncCursorEntity

/**
 * DAO for `chat_sync_cursor`.
 */
@Dao
interface ChatSyncCursorDao {

    /**
     * Overwrites maxSyncedTs even with a smaller value; use bump when the cursor must only move
     * forward.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(cursor: ChatSyncCursorEntity)

    @Query("SELECT * FROM chat_sync_cursor WHERE chatId = :chatId LIMIT 1")
    suspend fun get(chatId: String): ChatSyncCursorEntity?

    @Query("SELECT * FROM chat_sync_cursor")
    suspend fun getAll(): List<ChatSyncCursorEntity>

    @Query("SELECT COUNT(*) FROM chat_sync_cursor")
    suspend fun count(): Int

    /**
     * Bump cursor to the new timestamp if it's larger than the stored
     * value; `updatedAt` is always set to [now].
     */
    @Query("""
        INSERT INTO chat_sync_cursor (chatId, maxSyncedTs, updatedAt)
        VALUES (:chatId, :ts, :now)
        ON CONFLICT(chatId) DO UPDATE SET
            maxSyncedTs = MAX(maxSyncedTs, :ts),
            updatedAt = :now
    """)
    /**
     * Never lowers the cursor: a stored 500 with ts 300 keeps 500, while updatedAt still moves to
     * now. A missing row is created with ts.
     */
    suspend fun bump(chatId: String, ts: Long, now: Long = System.currentTimeMillis())

    @Query("DELETE FROM chat_sync_cursor WHERE chatId = :chatId")
    suspend fun delete(chatId: String)

    /**
     * For every chatId that has a message in `chat_messages`, set the
     * cursor to `MAX(timestamp)` of those messages. `INSERT OR REPLACE`
     * means re-running resets each cursor to the current maximum.
     */
    @Query("""
        INSERT OR REPLACE INTO chat_sync_cursor (chatId, maxSyncedTs, updatedAt)
        SELECT chatId, MAX(timestamp), :now
        FROM (
            SELECT
                CASE
                    WHEN substr(adId, 1, 1) IN ('@', '#', '$', '%') THEN adId
                    WHEN conversationMobile != '' THEN conversationMobile
                    ELSE NULL
                END AS chatId,
                timestamp
            FROM chat_messages
        )
        WHERE chatId IS NOT NULL AND chatId != ''
        GROUP BY chatId
    """)
    /**
     * An adId starting with one of the four prefix characters takes precedence over
     * conversationMobile. Messages with neither, or with a NULL mobile, add nothing. Chats without
     * messages keep their cursor.
     */
    suspend fun backfillFromChatMessages(now: Long = System.currentTimeMillis())
}
