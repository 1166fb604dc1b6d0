/*
 * Room data-access interface for the chat_messages table. It covers inserts, per-conversation and
 * per-ad reads, read and delivery updates, outgoing-queue bookkeeping, and live-location,
 * media-path, link-preview and reaction updates. Reads come in two forms. Flow queries are re-run
 * by Room whenever the table changes, and suspend queries return one answer. Many updates find
 * rows by timestamp and others by messageId, so every row sharing that key is changed. The
 * outgoing queue moves rows between numeric messageStatus values through claimForSending,
 * recoverSendingToSaved, requeueStuckSending, markOrphanedAsFailed and resetForRetry. Most of
 * these change only rows whose current status matches.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow
import net.evlania.dubaiapp.data.model.ChatMessageEntity

/**
 * Room generates the implementation of this interface. The non-suspend Flow methods keep emitting
 * fresh lists or counts after every write to chat_messages. The suspend methods run once on Room's
 * query executor.
 */
@Dao
interface ChatMessageDao {

    /**
     * REPLACE deletes any row that conflicts on a key and writes the new one in full. Columns the
     * incoming entity leaves null therefore overwrite stored values, and that is why insertMessage
     * merges cached paths before calling this.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessageRaw(message: ChatMessageEntity)

    /**
     * Batch form with the same REPLACE behaviour. It does no path merging, so stored local file
     * paths are lost for every row whose incoming copy has them null.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessagesRaw(messages: List<ChatMessageEntity>)

    // Keeps locally cached file paths of an existing row when the incoming copy has none.
    @Transaction
    suspend fun insertMessage(message: ChatMessageEntity) {
        // An empty messageId cannot identify an existing row, so such messages skip the lookup and
        // are written as they are.
        val entityToInsert = if (message.messageId.isNotEmpty()) {
            // Returns null when no row has this messageId. In that case the message is inserted
            // unchanged.
            val cached = getCachedPaths(message.messageId)
            if (cached != null) {
                // Only null incoming paths take the stored value, and a non-null incoming path
                // always wins. Example: incoming imagePath null and stored "/a.jpg" keeps
                // "/a.jpg", while incoming "/b.jpg" replaces it.
                message.copy(
                    localVideoPath    = message.localVideoPath    ?: cached.localVideoPath,
                    imagePath         = message.imagePath         ?: cached.imagePath,
                    mapCachePath      = message.mapCachePath      ?: cached.mapCachePath,
                    previewLocalPath  = message.previewLocalPath  ?: cached.previewLocalPath
                )
            } else message
        } else message

        // The lookup and this write run inside the same @Transaction, so no other write to the row
        // can fall between reading the cached paths and replacing the row.
        insertMessageRaw(entityToInsert)
    }

    /**
     * Room fills the returned type by matching these four column names. LIMIT 1 keeps the read to
     * a single row even if several rows share the messageId.
     */
    @Query("SELECT localVideoPath, imagePath, mapCachePath, previewLocalPath FROM chat_messages WHERE messageId = :messageId LIMIT 1")
    suspend fun getCachedPaths(messageId: String): LocalCachedPaths?

    @Query("DELETE FROM chat_messages WHERE adId = :adId AND senderMobile = :senderMobile AND messageStatus = 0")
    suspend fun deleteConversation(adId: String, senderMobile: String)

    /**
     * Removes every row of the chat for that conversation partner, whatever its status.
     */
    @Query("DELETE FROM chat_messages WHERE chatId = :chatId AND conversationMobile = :conversationMobile")
    suspend fun deleteConversationByChatId(chatId: String, conversationMobile: String)

    /**
     * Removes every row stored under this conversation key across all chats and ads.
     */
    @Query("DELETE FROM chat_messages WHERE conversationMobile = :conversationMobile")
    suspend fun deleteConversationByMobile(conversationMobile: String)

    /**
     * Runs the same statement as deleteConversationByMobile.
     */
    @Query("DELETE FROM chat_messages WHERE conversationMobile = :mobile")
    suspend fun deleteMessagesForUser(mobile: String)

    @Query("""
        SELECT * FROM chat_messages 
        WHERE isFromMe = 0 AND messageStatus = 0 AND replyToMessageId IS NULL
        ORDER BY timestamp DESC
    """)
    /**
     * Emits incoming, status-0, non-reply rows newest first. Own messages and replies never appear
     * in this list.
     */
    fun getAllChats(): Flow<List<ChatMessageEntity>>

    // Scoped to one conversation of the given user.
    @Query("SELECT * FROM chat_messages WHERE adId = :adId AND messageStatus = 0 AND conversationMobile = :userMobile AND (senderMobile = :otherMobile OR isFromMe = 1) ORDER BY timestamp DESC")
    fun getMessagesForAd(adId: String, userMobile: String, otherMobile: String): Flow<List<ChatMessageEntity>>

       /**
        * When userMobile is an empty string, the OR branch also admits the ad's own messages
        * (isFromMe = 1) under any conversationMobile. Paging is by offset: with limit 20, page 2
        * uses offset 20 and returns the 21st–40th newest rows.
        */
       @Query("""
        SELECT *
        FROM chat_messages
        WHERE adId = :adId AND messageStatus = 0 AND (conversationMobile = :userMobile OR (:userMobile = '' AND isFromMe = 1))
        ORDER BY timestamp DESC
        LIMIT :limit OFFSET :offset
    """)
    fun getMessagesForAdPaged(adId: String, userMobile: String, limit: Int, offset: Int): Flow<List<ChatMessageEntity>>

    /** Non-paginated version without user scoping. */
    @Query("SELECT * FROM chat_messages WHERE adId = :adId AND messageStatus = 0 ORDER BY timestamp DESC")
    fun getMessagesForAd(adId: String): Flow<List<ChatMessageEntity>>

    /**
     * Pages through all status-0 rows of the ad, newest first, with no user or sender filter.
     */
    @Query("""
        SELECT *
        FROM chat_messages
        WHERE adId = :adId AND messageStatus = 0
        ORDER BY timestamp DESC
        LIMIT :limit OFFSET :offset
    """)
    fun getMessagesForAdPaged(adId: String, limit: Int, offset: Int): Flow<List<ChatMessageEntity>>

    /**
     * Marks every row of the ad from that sender as read, including rows of any status.
     */
    @Query("UPDATE chat_messages SET isRead = 1 WHERE adId = :adId AND senderMobile = :senderMobile")
    suspend fun markAllMessagesAsRead(adId: String, senderMobile: String)

    /**
     * Marks every row of the ad as read, own messages included.
     */
    @Query("UPDATE chat_messages SET isRead = 1 WHERE adId = :adId")
    suspend fun markAllMessagesAsRead(adId: String)

    /**
     * Only incoming rows are marked, so the read flag of own messages is left as it is.
     */
    @Query("UPDATE chat_messages SET isRead = 1 WHERE conversationMobile = :conversationMobile AND isFromMe = 0")
    suspend fun markAllMessagesAsReadByConversation(conversationMobile: String)

    /**
     * Returns how many rows changed. The bound is inclusive: upToTimestamp 1000 marks a row at
     * 1000 but not one at 1001. Rows already read are skipped and not counted, so a repeat call
     * returns 0.
     */
    @Query("UPDATE chat_messages SET isRead = 1 WHERE conversationMobile = :conversationMobile AND isFromMe = 0 AND isRead = 0 AND timestamp <= :upToTimestamp")
    suspend fun markMessagesRead(conversationMobile: String, upToTimestamp: Long): Int

    /**
     * Moves only rows currently at oldStatus whose senderMobile is the given user. All other rows
     * keep their status.
     */
    @Query("UPDATE chat_messages SET messageStatus = :newStatus WHERE messageStatus = :oldStatus AND senderMobile = :userMobile")
    suspend fun updateMessagesStatus(oldStatus: Int, newStatus: Int, userMobile: String)

    /**
     * Same transition for every row at oldStatus, whatever the sender.
     */
    @Query("UPDATE chat_messages SET messageStatus = :newStatus WHERE messageStatus = :oldStatus")
    suspend fun updateMessagesStatus(oldStatus: Int, newStatus: Int)

    // Latest message of each conversation, newest first.
    @Query("""
        SELECT * FROM chat_messages WHERE id IN (SELECT MAX(id) FROM chat_messages WHERE 
(messageStatus = 0 OR messageStatus = 9 OR (messageStatus >= 20 AND messageStatus <= 24)) AND
replyToMessageId IS NULL AND senderMobile != "BLOCK123" AND senderMobile != "ALLOW123"
GROUP BY COALESCE(NULLIF(chatId, ''), conversationMobile))
        ORDER BY timestamp DESC
    """)
    /**
     * The inner query groups by chatId, or by conversationMobile when chatId is empty or NULL
     * (NULLIF turns '' into NULL and COALESCE falls back). It keeps the row with the largest id
     * per group, so "latest" means latest by id. The outer ORDER BY then sorts those rows by
     * timestamp. Rows whose senderMobile is "BLOCK123" or "ALLOW123" never take part.
     */
    suspend fun getDistinctChats(): List<ChatMessageEntity>

    @Transaction
    @Query("""
        SELECT * FROM chat_messages 
        WHERE (messageStatus = 0 OR messageStatus = 9 OR (messageStatus >= 20 AND messageStatus <= 24))
        AND (conversationMobile = :conversationMobile OR (:conversationMobile = '' AND isFromMe = 1))
        ORDER BY timestamp ASC 
    """)
    /**
     * Oldest first, with status limited to 0, 9 or 20–24. An empty conversationMobile also matches
     * all own messages, as in getMessagesForAdPaged.
     */
    fun getMessagesForConversation(conversationMobile: String): Flow<List<ChatMessageEntity>>

    @Transaction
    @Query("""
        SELECT * FROM chat_messages
        WHERE (messageStatus = 0 OR messageStatus = 9 OR (messageStatus >= 20 AND messageStatus <= 24))
        AND (conversationMobile = :conversationMobile OR (:conversationMobile = '' AND isFromMe = 1))
        ORDER BY timestamp DESC
        LIMIT :limit
    """)
    /**
     * Same filter as getMessagesForConversation but newest first, capped at limit rows. A caller
     * wanting display order has to reverse the list.
     */
    fun getMessagesForConversationPaged(conversationMobile: String, limit: Int): Flow<List<ChatMessageEntity>>

    // A chat's newest `limit` messages, newest first, whatever their delivery status (sent, delivered
    // and received rows carry 1–3 as WebSocketService writes them).
    @Query("""
        SELECT * FROM chat_messages
        WHERE conversationMobile = :conversationMobile
        ORDER BY timestamp DESC
        LIMIT :limit
    """)
    /**
     * No status filter and no empty-key fallback, so an empty conversationMobile matches only rows
     * stored with that empty key.
     */
    fun getChatMessagesPaged(conversationMobile: String, limit: Int): Flow<List<ChatMessageEntity>>

    // Latest message of each conversation, newest first, whatever its delivery status.
    @Query("""
        SELECT * FROM chat_messages WHERE id IN (SELECT MAX(id) FROM chat_messages WHERE
replyToMessageId IS NULL AND senderMobile != "BLOCK123" AND senderMobile != "ALLOW123"
GROUP BY COALESCE(NULLIF(chatId, ''), conversationMobile))
        ORDER BY timestamp DESC
    """)
    /**
     * Uses the same grouping and MAX(id) choice as getDistinctChats but drops the status filter.
     * As a Flow it re-emits the whole list on every table change.
     */
    fun getConversationList(): Flow<List<ChatMessageEntity>>

    @Query("DELETE FROM chat_messages")
    suspend fun deleteAllMessages()

    /**
     * Returns every row, oldest first, regardless of status or deletion flag.
     */
    @Query("SELECT * FROM chat_messages ORDER BY timestamp ASC")
    suspend fun getAllMessagesForBackup(): List<ChatMessageEntity>

    /**
     * Own messages are excluded by comparing senderMobile with userMobile, not by isFromMe.
     */
    @Query("SELECT * FROM chat_messages WHERE isRead = 0 AND senderMobile != :userMobile AND (messageStatus = 0 OR messageStatus = 9 OR (messageStatus >= 20 AND messageStatus <= 24)) ORDER BY timestamp DESC")
    fun getUnreadMessages(userMobile: String): Flow<List<ChatMessageEntity>>

    /**
     * Counts the same rows that getUnreadMessages(userMobile) lists.
     */
    @Query("SELECT COUNT(*) FROM chat_messages WHERE isRead = 0 AND senderMobile != :userMobile AND (messageStatus = 0 OR messageStatus = 9 OR (messageStatus >= 20 AND messageStatus <= 24))")
    fun getUnreadCount(userMobile: String): Flow<Int>

    /**
     * Live count of unread incoming rows for one conversation. getUnreadCountForConversationNow is
     * the one-shot form of the same query.
     */
    @Query("SELECT COUNT(*) FROM chat_messages WHERE conversationMobile = :conversationMobile AND isRead = 0 AND isFromMe = 0")
    fun getUnreadCountForConversation(conversationMobile: String): Flow<Int>

    @Query("SELECT COUNT(*) FROM chat_messages WHERE conversationMobile = :conversationMobile AND isRead = 0 AND isFromMe = 0")
    suspend fun getUnreadCountForConversationNow(conversationMobile: String): Int

    /**
     * MIN over no rows yields NULL, which arrives here as null when nothing incoming is unread.
     */
    @Query("SELECT MIN(timestamp) FROM chat_messages WHERE conversationMobile = :conversationMobile AND isRead = 0 AND isFromMe = 0")
    suspend fun getOldestUnreadIncomingTs(conversationMobile: String): Long?

    @Query("DELETE FROM chat_messages WHERE timestamp = :timestamp")
    suspend fun deleteMessage(timestamp: Long)

    /**
     * Takes senderName from the newest incoming status-0 row of that sender, or null when none
     * exists.
     */
    @Query("SELECT DISTINCT senderName FROM chat_messages WHERE senderMobile = :mobile AND isFromMe = 0 AND messageStatus = 0 ORDER BY timestamp DESC LIMIT 1")
    suspend fun getLatestSenderName(mobile: String): String?

// Guarded so deleted messages are not edited.
    @Transaction
    @Query("UPDATE chat_messages SET message = :newMessage, isEdited = 1 WHERE timestamp = :timestamp AND isDeleted = 0")
    suspend fun updateMessageContent(timestamp: Long, newMessage: String)
    /**
     * If several rows share this timestamp, LIMIT 1 returns just one of them, with no order
     * stated.
     */
    @Query("SELECT * FROM chat_messages WHERE timestamp = :timestamp LIMIT 1")
    suspend fun getMessageByTimestamp(timestamp: Long): ChatMessageEntity?

    @Query("UPDATE chat_messages SET message = :newMessage, isEdited = 1 WHERE timestamp = :timestamp AND isDeleted = 0")
    suspend fun editMessage(timestamp: Long, newMessage: String)

    /**
     * The isDeleted = 0 guard means a recalled message keeps its placeholder text even when an
     * edit arrives for it.
     */
    @Query("UPDATE chat_messages SET message = :newMessage, isEdited = 1 WHERE messageId = :messageId AND isDeleted = 0")
    suspend fun editMessageByMessageId(messageId: String, newMessage: String)

    /**
     * Matches only the user's own outgoing row at that timestamp. Incoming rows with the same
     * timestamp are ignored.
     */
    @Query("SELECT * FROM chat_messages WHERE timestamp = :timestamp AND senderMobile = :userMobile AND isFromMe = 1 LIMIT 1")
    suspend fun getMessageByTimestamp(timestamp: Long, userMobile: String): ChatMessageEntity?

    @Query("SELECT * FROM chat_messages WHERE messageId = :messageId LIMIT 1")
    suspend fun getMessageByMessageId(messageId: String): ChatMessageEntity?

    @Query("SELECT * FROM chat_messages WHERE adId = :adId AND (senderMobile = :mobile OR conversationMobile = :mobile) ORDER BY timestamp DESC LIMIT 1")
    suspend fun findExistingConversationByMobile(adId: String, mobile: String): ChatMessageEntity?

    @Query("UPDATE chat_messages SET messageStatus = :newStatus WHERE timestamp = :timestamp")
    suspend fun updateMessageStatus(timestamp: Long, newStatus: Int)

    /**
     * Sets text and status in one statement, so observers never see one changed without the other.
     */
    @Query("UPDATE chat_messages SET message = :newContent, messageStatus = :newStatus WHERE timestamp = :timestamp")
    suspend fun updateMessageContentAndStatus(timestamp: Long, newContent: String, newStatus: Int)

    /**
     * Room stores the Boolean as 1 or 0, matching the isRead comparisons elsewhere in this
     * interface.
     */
    @Query("UPDATE chat_messages SET isRead = :isRead WHERE timestamp = :timestamp")
    suspend fun updateMessageReadStatus(timestamp: Long, isRead: Boolean)

    /**
     * Counts unread incoming rows of one ad within one conversation and from one sender.
     */
    @Query("SELECT COUNT(*) FROM chat_messages WHERE adId = :adId AND isRead = 0 AND isFromMe = 0 AND conversationMobile = :userMobile AND senderMobile = :otherMobile")
    fun getUnreadCountForAd(adId: String, userMobile: String, otherMobile: String): Flow<Int>

    /**
     * Counts every unread row of the ad, own messages included.
     */
    @Query("SELECT COUNT(*) FROM chat_messages WHERE adId = :adId AND isRead = 0")
    fun getUnreadCountForAd(adId: String): Flow<Int>

    /**
     * Counts only status 0 or 9 rows in the user's conversation.
     */
    @Query("SELECT COUNT(*) FROM chat_messages WHERE adId = :adId AND (messageStatus = 0 OR messageStatus = 9) AND conversationMobile = :userMobile")
    suspend fun getMessageCountForAd(adId: String, userMobile: String): Int
    /**
     * Counts every row of the ad, whatever its status or conversation.
     */
    @Query("SELECT COUNT(*) FROM chat_messages WHERE adId = :adId")
    suspend fun getMessageCountForAd(adId: String): Int

    /**
     * Lists every unread row with no status or sender filter, unlike the overload taking
     * userMobile.
     */
    @Query("SELECT * FROM chat_messages WHERE isRead = 0")
    fun getUnreadMessages(): Flow<List<ChatMessageEntity>>

    /**
     * Counts the same rows getUnreadMessages() lists.
     */
    @Query("SELECT COUNT(*) FROM chat_messages WHERE isRead = 0")
    fun getUnreadCount(): Flow<Int>

    @Query("""
        SELECT senderName FROM chat_messages 
        WHERE (chatId = :chatId OR adId = :chatId)
        AND senderMobile = :peerMobile AND messageStatus = 0 LIMIT 1
    """)
    /**
     * The chatId argument is compared with both the chatId and adId columns. With no ORDER BY, any
     * matching row may supply the name.
     */
    suspend fun getPeerNameForChatId(chatId: String, peerMobile: String): String?

    // Mobile of whoever sent the first incoming message in the chat.
    @Query("""
        SELECT senderMobile FROM chat_messages 
        WHERE (chatId = :chatId OR adId = :chatId)
             AND messageStatus = 0 AND isFromMe = 0
        
        ORDER BY timestamp ASC LIMIT 1
    """)
    /**
     * Returns null when the chat has no incoming status-0 row.
     */
    suspend fun getFirstMessageSenderForChatId(chatId: String): String?

    @Query("SELECT DISTINCT conversationMobile FROM chat_messages WHERE chatId = :chatId")
    suspend fun getMobilesForChatId(chatId: String): List<String>

    /**
     * Matches only rows whose chatId is an empty string, since = never matches NULL. Each result
     * can then be given a chatId through setChatIdById.
     */
    @Query("SELECT * FROM chat_messages WHERE chatId = ''")
    suspend fun getMessagesWithEmptyChatId(): List<ChatMessageEntity>

    /**
     * Updates a single row by id, so this is the per-row step of a chatId backfill.
     */
    @Query("UPDATE chat_messages SET chatId = :chatId WHERE id = :id")
    suspend fun setChatIdById(id: Long, chatId: String)

    /**
     * Returns the newest non-null imagePath in the conversation, or null if none exists.
     */
    @Query("SELECT imagePath FROM chat_messages WHERE conversationMobile = :userMobile AND imagePath IS NOT NULL ORDER BY timestamp DESC LIMIT 1")
    suspend fun getImagePathFromChat(userMobile: String): String?

    @Query("SELECT * FROM chat_messages WHERE adId = 'music_channel' ORDER BY timestamp DESC LIMIT 1")
    suspend fun getMusicChannelMuteStatus(): ChatMessageEntity?

    /** Live-location messages, oldest first. */
    @Query("SELECT * FROM chat_messages WHERE liveLocationCount >= 0 AND (messageStatus = 0 OR messageStatus = 9) ORDER BY timestamp ASC")
    fun getLiveLocationMessages(): Flow<List<ChatMessageEntity>>

    /**
     * Same as the unscoped overload but limited to the user's conversation.
     */
    @Query("SELECT * FROM chat_messages WHERE liveLocationCount >= 0 AND conversationMobile = :userMobile AND (messageStatus = 0 OR messageStatus = 9) ORDER BY timestamp ASC")
    fun getLiveLocationMessages(userMobile: String): Flow<List<ChatMessageEntity>>

    /**
     * Own rows with a liveLocationId and a positive count, so rows already stopped (count 0) are
     * left out.
     */
    @Query("SELECT * FROM chat_messages WHERE isFromMe = 1 AND liveLocationId IS NOT NULL AND liveLocationCount > 0")
    suspend fun getMyUnfinishedLiveShares(): List<ChatMessageEntity>

    /**
     * The escaped underscore makes the liveLocationId match need id followed by a literal "_". For
     * example, id "abc" matches "abc_1" but not "abcd". Rows whose message starts with msgPrefix
     * also match. Only rows at status 0 or 9 are changed.
     */
    @Query("UPDATE chat_messages SET liveLocationCount = 0 , messageStatus = 0 WHERE (liveLocationId LIKE :id || '\\_%' ESCAPE '\\' OR message LIKE :msgPrefix || '%') AND (messageStatus = 0 OR messageStatus = 9) ")
    suspend fun stopAllLiveLocationRows(id: String, msgPrefix: String)

    /** Live-location message scoped to the given user's conversation. */
    @Query("SELECT * FROM chat_messages WHERE liveLocationId = :liveLocId AND conversationMobile = :userMobile AND (messageStatus = 0 OR messageStatus = 9) LIMIT 1")
    suspend fun findMessageByLiveLocationId(liveLocId: String, userMobile: String): ChatMessageEntity?

    @Query("SELECT * FROM chat_messages WHERE liveLocationId = :liveLocId LIMIT 1")
    suspend fun findMessageByLiveLocationId(liveLocId: String): ChatMessageEntity?

    @Query("UPDATE chat_messages SET liveLocationCount = :liveLocationCount WHERE timestamp = :timestamp")
    suspend fun updateMessageLiveLocationCount(timestamp: Long, liveLocationCount: Int)

    /**
     * Writes text and count together for every row at that timestamp.
     */
    @Query("UPDATE chat_messages SET message = :newContent, liveLocationCount = :liveLocationCount WHERE timestamp = :timestamp")
    suspend fun updateMessageLiveLocation(timestamp: Long, newContent: String, liveLocationCount: Int)

    /**
     * Substring match, so every row whose message contains locationUrl anywhere gets this
     * mapCachePath.
     */
    @Query("UPDATE chat_messages SET mapCachePath = :mapPath WHERE message LIKE '%' || :locationUrl || '%'")
    suspend fun updateMapPathForLocation(locationUrl: String, mapPath: String)

    /**
     * Records the thumbnail path. insertMessage does not carry thumbPath over, so a later replace
     * of the row can clear it.
     */
    @Query("UPDATE chat_messages SET thumbPath = :path WHERE timestamp = :timestamp")
    suspend fun updateThumbPath(timestamp: Long, path: String)

    /**
     * Passing null clears the stored video path.
     */
    @Query("UPDATE chat_messages SET localVideoPath = :path WHERE timestamp = :timestamp")
    suspend fun updateLocalVideoPath(timestamp: Long, path: String?)

    /**
     * Keyed by messageId. A null path clears the stored preview file.
     */
    @Query("UPDATE chat_messages SET previewLocalPath = :path WHERE messageId = :messageId")
    suspend fun updatePreviewLocalPath(messageId: String, path: String?)

    /**
     * Overwrites all four preview fields at once, so a null argument clears that field.
     */
    @Query("UPDATE chat_messages SET previewTitle = :title, previewDescription = :description, previewImageUrl = :imageUrl, previewDomain = :domain WHERE messageId = :messageId")
    suspend fun updateLinkPreview(messageId: String, title: String?, description: String?, imageUrl: String?, domain: String?)

    /**
     * Rewrites the conversation key on every row stored under the old key. Afterwards, queries by
     * the old value find nothing.
     */
    @Query("UPDATE chat_messages SET conversationMobile = :correct WHERE conversationMobile = :wrong")
    suspend fun migrateGroupConversationKey(wrong: String, correct: String)

    /**
     * Writes the reaction column of every row at this timestamp. Null clears it.
     */
    @Query("UPDATE chat_messages SET reaction = :reaction WHERE timestamp = :timestamp")
    suspend fun setMyReaction(timestamp: Long, reaction: String?)

    /**
     * Same shape as setMyReaction but for otherReaction.
     */
    @Query("UPDATE chat_messages SET otherReaction = :reaction WHERE timestamp = :timestamp")
    suspend fun setOtherReaction(timestamp: Long, reaction: String?)

    /**
     * Replaces the whole allReactions value. Null clears it.
     */
    @Query("UPDATE chat_messages SET allReactions = :allReactions WHERE timestamp = :timestamp")
    suspend fun setAllReactions(timestamp: Long, allReactions: String?)

    /**
     * Same replacement keyed by messageId instead of timestamp.
     */
    @Query("UPDATE chat_messages SET allReactions = :allReactions WHERE messageId = :messageId")
    suspend fun setAllReactionsByMessageId(messageId: String, allReactions: String?)

    /**
     * Recall / Unsend a specific message.
     * Replaces content with a tombstone and marks as deleted.
     * Only the row is updated; files are not deleted.
     */
    @Transaction
    @Query(
        "UPDATE chat_messages SET isDeleted = 1, message = 'Neighbour has recalled this message.', imagePath = NULL, mapCachePath = NULL WHERE timestamp = :timestamp"
    )
    /**
     * Only imagePath and mapCachePath are cleared, while localVideoPath, thumbPath and
     * previewLocalPath keep their values. Once isDeleted is 1, the edit queries no longer match
     * the row.
     */
    suspend fun softDeleteMessage(timestamp: Long)

    @Query(
        "UPDATE chat_messages SET isDeleted = 1, message = 'Neighbour has recalled this message.', imagePath = NULL, mapCachePath = NULL WHERE messageId = :messageId"
    )
    /**
     * Same update keyed by messageId.
     */
    suspend fun softDeleteByMessageId(messageId: String)

    @Query("""
    UPDATE chat_messages
    SET messageStatus = :newStatus, deliveryTime = :deliveryTime
    WHERE timestamp = :timestamp
""")
    /**
     * Sets status and delivery time with no guard, so it can also move a row away from status 9.
     */
    suspend fun updateMessageDeliveryStatus(timestamp: Long, newStatus: Int, deliveryTime: Long)

    // Delivery updates never overwrite an already delivered row.
    @Query("UPDATE chat_messages SET messageStatus = 9 WHERE timestamp = :timestamp AND messageStatus != 9")
    suspend fun markDeliveredGuarded(timestamp: Long)

    /**
     * Same guard as markDeliveredGuarded, and it also records deliveryTime. A row already at 9
     * keeps its first deliveryTime.
     */
    @Query("UPDATE chat_messages SET messageStatus = 9, deliveryTime = :deliveryTime WHERE timestamp = :timestamp AND messageStatus != 9")
    suspend fun markDeliveredWithTimeGuarded(timestamp: Long, deliveryTime: Long)

    /**
     * Live list of every row at the given status.
     */
    @Query("SELECT * FROM chat_messages WHERE messageStatus = :status")
    fun getMessagesByStatus(status: Int): Flow<List<ChatMessageEntity>>

    /**
     * Live list limited to one conversation.
     */
    @Query("SELECT * FROM chat_messages WHERE messageStatus = :status AND conversationMobile = :userMobile")
    fun getMessagesByStatus(status: Int, userMobile: String): Flow<List<ChatMessageEntity>>

    /**
     * Own rows at that status, oldest first, read once.
     */
    @Query("SELECT * FROM chat_messages WHERE messageStatus = :status AND isFromMe = 1 ORDER BY timestamp ASC")
    suspend fun getMessagesByStatusFromMeOnce(status: Int): List<ChatMessageEntity>

    /**
     * One-shot form of the conversation-scoped getMessagesByStatus.
     */
    @Query("SELECT * FROM chat_messages WHERE messageStatus = :status AND conversationMobile = :userMobile")
    suspend fun getMessagesByStatusSync(status: Int, userMobile: String): List<ChatMessageEntity>

    /**
     * One-shot form of the unscoped getMessagesByStatus.
     */
    @Query("SELECT * FROM chat_messages WHERE messageStatus = :status")
    suspend fun getMessagesByStatusSync(status: Int): List<ChatMessageEntity>

    // Moves a saved message to sending only if no one else has claimed it yet.
    @Query("UPDATE chat_messages SET messageStatus = :sending WHERE timestamp = :timestamp AND messageStatus = :saved")
    suspend fun claimForSending(timestamp: Long, saved: Int, sending: Int): Int

    /**
     * Moves every row at 21 back to 20 regardless of age and returns the count. These rows can
     * then be taken again by claimForSending called with saved 20.
     */
    @Query("UPDATE chat_messages SET messageStatus = 20 WHERE messageStatus = 21")
    suspend fun recoverSendingToSaved(): Int

    /**
     * Age is measured from clientSentAt, or from timestamp when clientSentAt is NULL. With
     * staleBefore 5000, a row sent at 4000 is moved to 20, while a row with no clientSentAt and
     * timestamp 6000 stays at 21.
     */
    @Query("UPDATE chat_messages SET messageStatus = 20 WHERE messageStatus = 21 AND COALESCE(clientSentAt, timestamp) < :staleBefore")
    suspend fun requeueStuckSending(staleBefore: Long): Int

    /**
     * Only own rows at 20 or 21 with an empty messageId go to 22. Returns how many changed.
     */
    @Query("UPDATE chat_messages SET messageStatus = 22 WHERE isFromMe = 1 AND (messageStatus = 20 OR messageStatus = 21) AND messageId = ''")
    suspend fun markOrphanedAsFailed(): Int

    /**
     * Unconditionally sets 20 and clears lastError. retryCount is left as it is.
     */
    @Query("UPDATE chat_messages SET messageStatus = 20, lastError = NULL WHERE timestamp = :timestamp")
    suspend fun resetForRetry(timestamp: Long)

    /**
     * The addition happens in SQL, so two calls each add one without a separate read.
     */
    @Query("UPDATE chat_messages SET retryCount = retryCount + 1 WHERE timestamp = :timestamp")
    suspend fun incrementRetryCount(timestamp: Long)

    /**
     * Null clears the recorded error.
     */
    @Query("UPDATE chat_messages SET lastError = :error WHERE timestamp = :timestamp")
    suspend fun setLastError(timestamp: Long, error: String?)

    /**
     * Gives the row at this timestamp the given messageId, so the messageId-keyed methods can find
     * it afterwards.
     */
    @Query("UPDATE chat_messages SET messageId = :messageId WHERE timestamp = :timestamp")
    suspend fun setMessageId(timestamp: Long, messageId: String)

    /**
     * The value stored here is what requeueStuckSending compares with staleBefore.
     */
    @Query("UPDATE chat_messages SET clientSentAt = :sentAt WHERE timestamp = :timestamp")
    suspend fun markClientSent(timestamp: Long, sentAt: Long)

    /**
     * Sets status and ack time together, with no check of the current status.
     */
    @Query("UPDATE chat_messages SET messageStatus = :newStatus, serverAckReceivedAt = :ackAt WHERE timestamp = :timestamp")
    suspend fun markServerAck(timestamp: Long, newStatus: Int, ackAt: Long)

    /**
     * Scheduled rows at 23 whose scheduledAt is at or before the cutoff move to 20. Returns how
     * many moved.
     */
    @Query("UPDATE chat_messages SET messageStatus = 20 WHERE messageStatus = 23 AND scheduledAt <= :cutoff")
    suspend fun finalizeOverdueScheduled(cutoff: Long): Int

    /**
     * Changes the row's timestamp, so every timestamp-keyed method must use newTimestamp from then
     * on.
     */
    @Query("UPDATE chat_messages SET timestamp = :newTimestamp, messageStatus = :newStatus WHERE messageId = :messageId")
    suspend fun finalizeScheduledSent(messageId: String, newTimestamp: Long, newStatus: Int)

    /**
     * Sets status and ack time for the row with this messageId, whatever its current status.
     */
    @Query("UPDATE chat_messages SET messageStatus = :newStatus, serverAckReceivedAt = :ackAt WHERE messageId = :messageId")
    suspend fun markScheduledStored(messageId: String, newStatus: Int, ackAt: Long)

    /**
     * Only rows at 23 change, so rows at other statuses are not moved to 24.
     */
    @Query("UPDATE chat_messages SET messageStatus = 24 WHERE messageId = :messageId AND messageStatus = 23")
    suspend fun markScheduledRejected(messageId: String)

    /**
     * Deletes only rows at 23 or 24. Other rows with this messageId survive.
     */
    @Query("DELETE FROM chat_messages WHERE messageId = :messageId AND (messageStatus = 23 OR messageStatus = 24)")
    suspend fun deleteScheduledByMessageId(messageId: String)

    /**
     * Stores the hash alone, without changing the verified or missing flags.
     */
    @Query("UPDATE chat_messages SET fileServerSha256 = :sha256 WHERE timestamp = :timestamp")
    suspend fun setFileServerSha256(timestamp: Long, sha256: String)

    /**
     * Verifying a file also resets fileServerMissing to 0.
     */
    @Query("UPDATE chat_messages SET fileServerVerifiedAt = :verifiedAt, fileServerMissing = 0 WHERE timestamp = :timestamp")
    suspend fun markFileServerVerified(timestamp: Long, verifiedAt: Long)

    /**
     * Sets hash, verified time and the cleared missing flag in one statement.
     */
    @Query("UPDATE chat_messages SET fileServerSha256 = :sha256, fileServerVerifiedAt = :verifiedAt, fileServerMissing = 0 WHERE messageId = :messageId")
    suspend fun markFileServerVerifiedByMessageId(messageId: String, sha256: String, verifiedAt: Long)

    /**
     * Sets the missing flag and leaves fileServerVerifiedAt unchanged.
     */
    @Query("UPDATE chat_messages SET fileServerMissing = 1 WHERE timestamp = :timestamp")
    suspend fun markFileServerMissing(timestamp: Long)

    /**
     * Records the hash along with the missing flag.
     */
    @Query("UPDATE chat_messages SET fileServerSha256 = :sha256, fileServerMissing = 1 WHERE messageId = :messageId")
    suspend fun markFileServerMissingByMessageId(messageId: String, sha256: String)

    /**
     * Sets viewOnceOpened only. Nothing here resets it to 0.
     */
    @Query("UPDATE chat_messages SET viewOnceOpened = 1 WHERE messageId = :messageId")
    suspend fun markViewOnceOpened(messageId: String)

    /**
     * Returns the number of rows removed.
     */
    @Query("DELETE FROM chat_messages WHERE senderMobile = 'BLOCK123' OR senderMobile = 'ALLOW123'")
    suspend fun deleteLeftoverBlockNotices(): Int

    /**
     * The escaped underscore matches a literal "_", so "preview_1" is deleted but "previewX" is
     * not.
     */
    @Query("DELETE FROM chat_messages WHERE messageId LIKE 'preview\\_%' ESCAPE '\\'")
    suspend fun deleteLegacyPreviewMessages()


}
