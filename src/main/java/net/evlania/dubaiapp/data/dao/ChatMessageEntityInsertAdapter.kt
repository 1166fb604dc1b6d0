/*
 * Binds a ChatMessageEntity into Room's INSERT OR REPLACE statement for chat_messages. createQuery
 * supplies the SQL with one placeholder per column, and bind fills them in the same column order.
 * Booleans become 0 or 1, and nullable fields become SQL NULL when absent. These are the stored
 * forms that the queries in ChatMessageDao compare against.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import net.evlania.dubaiapp.data.model.ChatMessageEntity

/**
 * The internal constructor keeps instances inside this module. Room calls createQuery and then
 * bind for each entity it writes.
 */
class ChatMessageEntityInsertAdapter internal constructor() : EntityInsertAdapter<ChatMessageEntity>() {
    /**
     * There are 46 columns and 46 placeholders, and position n in bind must be the nth column
     * listed. nullif(?, 0) stores a bound id of 0 as NULL, while any other id is written as given.
     * OR REPLACE then overwrites a row that conflicts on a key.
     */
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `chat_messages` (`id`,`messageId`,`adId`,`adTitle`,`adDescription`,`adCoverPath`,`senderName`,`isRead`,`senderMobile`,`conversationMobile`,`chatId`,`message`,`isFromMe`,`timestamp`,`messageStatus`,`scheduledAt`,`deliveryTime`,`imagePath`,`mapCachePath`,`liveLocationCount`,`liveLocationId`,`isEdited`,`isDeleted`,`reaction`,`otherReaction`,`allReactions`,`imgGroupId`,`replyToMessageId`,`replyToSenderName`,`replyToText`,`clientSentAt`,`serverAckReceivedAt`,`retryCount`,`lastError`,`fileServerSha256`,`fileServerVerifiedAt`,`fileServerMissing`,`localVideoPath`,`thumbPath`,`previewLocalPath`,`previewTitle`,`previewDescription`,`previewImageUrl`,`previewDomain`,`viewOnce`,`viewOnceOpened`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    /**
     * Each index must match the column order in createQuery. For example, index 14 is timestamp
     * and index 15 is messageStatus. Shifting one binding moves every later value into the wrong
     * column.
     */
    protected override fun bind(statement: SQLiteStatement, entity: ChatMessageEntity) {
        // An id of 0 is passed as is, and the SQL's nullif turns it into NULL.
        statement.bindLong(1, entity.id)
        // messageId is bound as given, so an empty string is stored as '' and not NULL. Queries
        // such as markOrphanedAsFailed test for messageId = ''.
        statement.bindText(2, entity.messageId)
        statement.bindText(3, entity.adId)
        statement.bindText(4, entity.adTitle)
        statement.bindText(5, entity.adDescription)
        statement.bindText(6, entity.adCoverPath)
        statement.bindText(7, entity.senderName)
        // Stored as 0 or 1 because the DAO compares isRead = 0 and isRead = 1.
        val isReadFlag: Int = if (entity.isRead) 1 else 0
        statement.bindLong(8, isReadFlag.toLong())
        statement.bindText(9, entity.senderMobile)
        statement.bindText(10, entity.conversationMobile)
        statement.bindText(11, entity.chatId)
        statement.bindText(12, entity.message)
        // Queries filter on isFromMe = 1 or 0, so the flag must be stored in this form.
        val isFromMeFlag: Int = if (entity.isFromMe) 1 else 0
        statement.bindLong(13, isFromMeFlag.toLong())
        // Many DAO updates locate rows by this value, and every row sharing it is affected.
        statement.bindLong(14, entity.timestamp)
        // messageStatus is an Int widened to Long, and the DAO compares it with numeric literals
        // such as 0, 9 and 20–24.
        statement.bindLong(15, entity.messageStatus.toLong())
        // scheduledAt is non-null and bound directly. finalizeOverdueScheduled compares it with
        // its cutoff.
        statement.bindLong(16, entity.scheduledAt)
        val _tmpDeliveryTime: Long? = entity.deliveryTime
        // A missing deliveryTime is stored as NULL, not as 0.
        if (_tmpDeliveryTime == null) statement.bindNull(17) else statement.bindLong(17, _tmpDeliveryTime)
        val _tmpImagePath: String? = entity.imagePath
        if (_tmpImagePath == null) statement.bindNull(18) else statement.bindText(18, _tmpImagePath)
        val _tmpMapCachePath: String? = entity.mapCachePath
        if (_tmpMapCachePath == null) statement.bindNull(19) else statement.bindText(19, _tmpMapCachePath)
        val _tmpLiveLocationCount: Int? = entity.liveLocationCount
        // A null count stays NULL. The live-location queries test liveLocationCount >= 0, so such
        // rows never match them.
        if (_tmpLiveLocationCount == null) statement.bindNull(20) else statement.bindLong(20, _tmpLiveLocationCount.toLong())
        val _tmpLiveLocationId: String? = entity.liveLocationId
        if (_tmpLiveLocationId == null) statement.bindNull(21) else statement.bindText(21, _tmpLiveLocationId)
        val isEditedFlag: Int = if (entity.isEdited) 1 else 0
        statement.bindLong(22, isEditedFlag.toLong())
        val isDeletedFlag: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(23, isDeletedFlag.toLong())
        val _tmpReaction: String? = entity.reaction
        if (_tmpReaction == null) statement.bindNull(24) else statement.bindText(24, _tmpReaction)
        val _tmpOtherReaction: String? = entity.otherReaction
        if (_tmpOtherReaction == null) statement.bindNull(25) else statement.bindText(25, _tmpOtherReaction)
        val _tmpAllReactions: String? = entity.allReactions
        if (_tmpAllReactions == null) statement.bindNull(26) else statement.bindText(26, _tmpAllReactions)
        val _tmpImgGroupId: String? = entity.imgGroupId
        if (_tmpImgGroupId == null) statement.bindNull(27) else statement.bindText(27, _tmpImgGroupId)
        val _tmpReplyToMessageId: String? = entity.replyToMessageId
        // NULL here is what the IS NULL tests in getDistinctChats and getAllChats depend on.
        if (_tmpReplyToMessageId == null) statement.bindNull(28) else statement.bindText(28, _tmpReplyToMessageId)
        val _tmpReplyToSenderName: String? = entity.replyToSenderName
        if (_tmpReplyToSenderName == null) statement.bindNull(29) else statement.bindText(29, _tmpReplyToSenderName)
        val _tmpReplyToText: String? = entity.replyToText
        if (_tmpReplyToText == null) statement.bindNull(30) else statement.bindText(30, _tmpReplyToText)
        val _tmpClientSentAt: Long? = entity.clientSentAt
        // A NULL clientSentAt lets requeueStuckSending fall back to timestamp through COALESCE.
        if (_tmpClientSentAt == null) statement.bindNull(31) else statement.bindLong(31, _tmpClientSentAt)
        val _tmpServerAckReceivedAt: Long? = entity.serverAckReceivedAt
        if (_tmpServerAckReceivedAt == null) statement.bindNull(32) else statement.bindLong(32, _tmpServerAckReceivedAt)
        // retryCount is non-null and starts from whatever the entity holds. incrementRetryCount
        // adds to it in SQL.
        statement.bindLong(33, entity.retryCount.toLong())
        val _tmpLastError: String? = entity.lastError
        if (_tmpLastError == null) statement.bindNull(34) else statement.bindText(34, _tmpLastError)
        val _tmpFileServerSha256: String? = entity.fileServerSha256
        if (_tmpFileServerSha256 == null) statement.bindNull(35) else statement.bindText(35, _tmpFileServerSha256)
        val _tmpFileServerVerifiedAt: Long? = entity.fileServerVerifiedAt
        if (_tmpFileServerVerifiedAt == null) statement.bindNull(36) else statement.bindLong(36, _tmpFileServerVerifiedAt)
        val fileServerMissingFlag: Int = if (entity.fileServerMissing) 1 else 0
        // Stored as 0 or 1 to match the SQL updates that set fileServerMissing to 0 or 1.
        statement.bindLong(37, fileServerMissingFlag.toLong())
        val _tmpLocalVideoPath: String? = entity.localVideoPath
        // localVideoPath is one of the four paths that insertMessage carries over from a stored
        // row when the entity has it null.
        if (_tmpLocalVideoPath == null) statement.bindNull(38) else statement.bindText(38, _tmpLocalVideoPath)
        val _tmpThumbPath: String? = entity.thumbPath
        if (_tmpThumbPath == null) statement.bindNull(39) else statement.bindText(39, _tmpThumbPath)
        val _tmpPreviewLocalPath: String? = entity.previewLocalPath
        if (_tmpPreviewLocalPath == null) statement.bindNull(40) else statement.bindText(40, _tmpPreviewLocalPath)
        val _tmpPreviewTitle: String? = entity.previewTitle
        if (_tmpPreviewTitle == null) statement.bindNull(41) else statement.bindText(41, _tmpPreviewTitle)
        val _tmpPreviewDescription: String? = entity.previewDescription
        if (_tmpPreviewDescription == null) statement.bindNull(42) else statement.bindText(42, _tmpPreviewDescription)
        val _tmpPreviewImageUrl: String? = entity.previewImageUrl
        if (_tmpPreviewImageUrl == null) statement.bindNull(43) else statement.bindText(43, _tmpPreviewImageUrl)
        val _tmpPreviewDomain: String? = entity.previewDomain
        if (_tmpPreviewDomain == null) statement.bindNull(44) else statement.bindText(44, _tmpPreviewDomain)
        val viewOnceFlag: Int = if (entity.viewOnce) 1 else 0
        // viewOnce is written only here. The DAO has no update for it, while viewOnceOpened has
        // markViewOnceOpened.
        statement.bindLong(45, viewOnceFlag.toLong())
        val viewOnceOpenedFlag: Int = if (entity.viewOnceOpened) 1 else 0
        statement.bindLong(46, viewOnceOpenedFlag.toLong())
    }
}
