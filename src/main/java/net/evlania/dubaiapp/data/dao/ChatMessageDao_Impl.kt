package net.evlania.dubaiapp.`data`.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.Boolean
import kotlin.Int
import kotlin.Long
import kotlin.String
import kotlin.Suppress
import kotlin.Unit
import kotlin.collections.List
import kotlin.collections.MutableList
import kotlin.collections.mutableListOf
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import net.evlania.dubaiapp.`data`.model.ChatMessageEntity

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ChatMessageDao_Impl(
  __db: RoomDatabase,
) : ChatMessageDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfChatMessageEntity: EntityInsertAdapter<ChatMessageEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfChatMessageEntity = ChatMessageEntityInsertAdapter()
  }

  public override suspend fun insertMessageRaw(message: ChatMessageEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfChatMessageEntity.insert(_connection, message)
  }

  public override suspend fun insertMessagesRaw(messages: List<ChatMessageEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfChatMessageEntity.insert(_connection, messages)
  }

  public override suspend fun insertMessage(message: ChatMessageEntity): Unit = performInTransactionSuspending(__db) {
    super@ChatMessageDao_Impl.insertMessage(message)
  }

  public override suspend fun getCachedPaths(messageId: String): LocalCachedPaths? {
    val _sql: String = "SELECT localVideoPath, imagePath, mapCachePath, previewLocalPath FROM chat_messages WHERE messageId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, messageId)
        val _columnIndexOfLocalVideoPath: Int = 0
        val _columnIndexOfImagePath: Int = 1
        val _columnIndexOfMapCachePath: Int = 2
        val _columnIndexOfPreviewLocalPath: Int = 3
        val _result: LocalCachedPaths?
        if (_stmt.step()) {
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          _result = LocalCachedPaths(_tmpLocalVideoPath,_tmpImagePath,_tmpMapCachePath,_tmpPreviewLocalPath)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllChats(): Flow<List<ChatMessageEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM chat_messages 
        |        WHERE isFromMe = 0 AND messageStatus = 0 AND replyToMessageId IS NULL
        |        ORDER BY timestamp DESC
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _item = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getMessagesForAd(
    adId: String,
    userMobile: String,
    otherMobile: String,
  ): Flow<List<ChatMessageEntity>> {
    val _sql: String = "SELECT * FROM chat_messages WHERE adId = ? AND messageStatus = 0 AND conversationMobile = ? AND (senderMobile = ? OR isFromMe = 1) ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, adId)
        _argIndex = 2
        _stmt.bindText(_argIndex, userMobile)
        _argIndex = 3
        _stmt.bindText(_argIndex, otherMobile)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _item = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getMessagesForAd(adId: String): Flow<List<ChatMessageEntity>> {
    val _sql: String = "SELECT * FROM chat_messages WHERE adId = ? AND messageStatus = 0 ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, adId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _item = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getMessagesForAdPaged(
    adId: String,
    userMobile: String,
    limit: Int,
    offset: Int,
  ): Flow<List<ChatMessageEntity>> {
    val _sql: String = """
        |
        |        SELECT *
        |        FROM chat_messages
        |        WHERE adId = ? AND messageStatus = 0 AND (conversationMobile = ? OR (? = '' AND isFromMe = 1))
        |        ORDER BY timestamp DESC
        |        LIMIT ? OFFSET ?
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, adId)
        _argIndex = 2
        _stmt.bindText(_argIndex, userMobile)
        _argIndex = 3
        _stmt.bindText(_argIndex, userMobile)
        _argIndex = 4
        _stmt.bindLong(_argIndex, limit.toLong())
        _argIndex = 5
        _stmt.bindLong(_argIndex, offset.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _item = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getMessagesForAdPaged(
    adId: String,
    limit: Int,
    offset: Int,
  ): Flow<List<ChatMessageEntity>> {
    val _sql: String = """
        |
        |        SELECT *
        |        FROM chat_messages
        |        WHERE adId = ? AND messageStatus = 0
        |        ORDER BY timestamp DESC
        |        LIMIT ? OFFSET ?
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, adId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, limit.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, offset.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _item = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getDistinctChats(): List<ChatMessageEntity> {
    val _sql: String = """
        |
        |        SELECT * FROM chat_messages WHERE id IN (SELECT MAX(id) FROM chat_messages WHERE 
        |(messageStatus = 0 OR messageStatus = 9 OR (messageStatus >= 20 AND messageStatus <= 24)) AND
        |replyToMessageId IS NULL AND senderMobile != "BLOCK123" AND senderMobile != "ALLOW123"
        |GROUP BY COALESCE(NULLIF(chatId, ''), conversationMobile))
        |        ORDER BY timestamp DESC
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _item = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getConversationList(): Flow<List<ChatMessageEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM chat_messages WHERE id IN (SELECT MAX(id) FROM chat_messages WHERE
        |replyToMessageId IS NULL AND senderMobile != "BLOCK123" AND senderMobile != "ALLOW123"
        |GROUP BY COALESCE(NULLIF(chatId, ''), conversationMobile))
        |        ORDER BY timestamp DESC
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _item = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }


  public override fun getMessagesForConversation(conversationMobile: String): Flow<List<ChatMessageEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM chat_messages 
        |        WHERE (messageStatus = 0 OR messageStatus = 9 OR (messageStatus >= 20 AND messageStatus <= 24))
        |        AND (conversationMobile = ? OR (? = '' AND isFromMe = 1))
        |        ORDER BY timestamp ASC 
        |    
        """.trimMargin()
    return createFlow(__db, true, arrayOf("chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, conversationMobile)
        _argIndex = 2
        _stmt.bindText(_argIndex, conversationMobile)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _item = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getMessagesForConversationPaged(conversationMobile: String, limit: Int): Flow<List<ChatMessageEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM chat_messages
        |        WHERE (messageStatus = 0 OR messageStatus = 9 OR (messageStatus >= 20 AND messageStatus <= 24))
        |        AND (conversationMobile = ? OR (? = '' AND isFromMe = 1))
        |        ORDER BY timestamp DESC
        |        LIMIT ?
        |    
        """.trimMargin()
    return createFlow(__db, true, arrayOf("chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, conversationMobile)
        _argIndex = 2
        _stmt.bindText(_argIndex, conversationMobile)
        _argIndex = 3
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _item = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getChatMessagesPaged(conversationMobile: String, limit: Int): Flow<List<ChatMessageEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM chat_messages
        |        WHERE conversationMobile = ?
        |        ORDER BY timestamp DESC
        |        LIMIT ?
        |    
        """.trimMargin()
    return createFlow(__db, true, arrayOf("chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, conversationMobile)
        _argIndex = 2
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _item = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }


  public override suspend fun getAllMessagesForBackup(): List<ChatMessageEntity> {
    val _sql: String = "SELECT * FROM chat_messages ORDER BY timestamp ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _item = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getUnreadMessages(userMobile: String): Flow<List<ChatMessageEntity>> {
    val _sql: String = "SELECT * FROM chat_messages WHERE isRead = 0 AND senderMobile != ? AND (messageStatus = 0 OR messageStatus = 9 OR (messageStatus >= 20 AND messageStatus <= 24)) ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userMobile)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _item = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getUnreadMessages(): Flow<List<ChatMessageEntity>> {
    val _sql: String = "SELECT * FROM chat_messages WHERE isRead = 0"
    return createFlow(__db, false, arrayOf("chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _item = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getUnreadCount(userMobile: String): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM chat_messages WHERE isRead = 0 AND senderMobile != ? AND (messageStatus = 0 OR messageStatus = 9 OR (messageStatus >= 20 AND messageStatus <= 24))"
    return createFlow(__db, false, arrayOf("chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userMobile)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getUnreadCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM chat_messages WHERE isRead = 0"
    return createFlow(__db, false, arrayOf("chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getUnreadCountForConversation(conversationMobile: String): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM chat_messages WHERE conversationMobile = ? AND isRead = 0 AND isFromMe = 0"
    return createFlow(__db, false, arrayOf("chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, conversationMobile)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getUnreadCountForConversationNow(conversationMobile: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM chat_messages WHERE conversationMobile = ? AND isRead = 0 AND isFromMe = 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, conversationMobile)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getOldestUnreadIncomingTs(conversationMobile: String): Long? {
    val _sql: String = "SELECT MIN(timestamp) FROM chat_messages WHERE conversationMobile = ? AND isRead = 0 AND isFromMe = 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, conversationMobile)
        val _result: Long?
        if (_stmt.step()) {
          val _tmp: Long?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getLatestSenderName(mobile: String): String? {
    val _sql: String = "SELECT DISTINCT senderName FROM chat_messages WHERE senderMobile = ? AND isFromMe = 0 AND messageStatus = 0 ORDER BY timestamp DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, mobile)
        val _result: String?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getText(0)
          }
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMessageByTimestamp(timestamp: Long): ChatMessageEntity? {
    val _sql: String = "SELECT * FROM chat_messages WHERE timestamp = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, timestamp)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: ChatMessageEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _result = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMessageByTimestamp(timestamp: Long, userMobile: String): ChatMessageEntity? {
    val _sql: String = "SELECT * FROM chat_messages WHERE timestamp = ? AND senderMobile = ? AND isFromMe = 1 LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, timestamp)
        _argIndex = 2
        _stmt.bindText(_argIndex, userMobile)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: ChatMessageEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _result = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMessageByMessageId(messageId: String): ChatMessageEntity? {
    val _sql: String = "SELECT * FROM chat_messages WHERE messageId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, messageId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: ChatMessageEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _result = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun findExistingConversationByMobile(adId: String, mobile: String): ChatMessageEntity? {
    val _sql: String = "SELECT * FROM chat_messages WHERE adId = ? AND (senderMobile = ? OR conversationMobile = ?) ORDER BY timestamp DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, adId)
        _argIndex = 2
        _stmt.bindText(_argIndex, mobile)
        _argIndex = 3
        _stmt.bindText(_argIndex, mobile)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: ChatMessageEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _result = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getUnreadCountForAd(
    adId: String,
    userMobile: String,
    otherMobile: String,
  ): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM chat_messages WHERE adId = ? AND isRead = 0 AND isFromMe = 0 AND conversationMobile = ? AND senderMobile = ?"
    return createFlow(__db, false, arrayOf("chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, adId)
        _argIndex = 2
        _stmt.bindText(_argIndex, userMobile)
        _argIndex = 3
        _stmt.bindText(_argIndex, otherMobile)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getUnreadCountForAd(adId: String): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM chat_messages WHERE adId = ? AND isRead = 0"
    return createFlow(__db, false, arrayOf("chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, adId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMessageCountForAd(adId: String, userMobile: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM chat_messages WHERE adId = ? AND (messageStatus = 0 OR messageStatus = 9) AND conversationMobile = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, adId)
        _argIndex = 2
        _stmt.bindText(_argIndex, userMobile)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMessageCountForAd(adId: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM chat_messages WHERE adId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, adId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getPeerNameForChatId(chatId: String, peerMobile: String): String? {
    val _sql: String = """
        |
        |        SELECT senderName FROM chat_messages 
        |        WHERE (chatId = ? OR adId = ?)
        |        AND senderMobile = ? AND messageStatus = 0 LIMIT 1
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, chatId)
        _argIndex = 2
        _stmt.bindText(_argIndex, chatId)
        _argIndex = 3
        _stmt.bindText(_argIndex, peerMobile)
        val _result: String?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getText(0)
          }
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getFirstMessageSenderForChatId(chatId: String): String? {
    val _sql: String = """
        |
        |        SELECT senderMobile FROM chat_messages 
        |        WHERE (chatId = ? OR adId = ?)
        |             AND messageStatus = 0 AND isFromMe = 0
        |        
        |        ORDER BY timestamp ASC LIMIT 1
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, chatId)
        _argIndex = 2
        _stmt.bindText(_argIndex, chatId)
        val _result: String?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getText(0)
          }
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMobilesForChatId(chatId: String): List<String> {
    val _sql: String = "SELECT DISTINCT conversationMobile FROM chat_messages WHERE chatId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, chatId)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMessagesWithEmptyChatId(): List<ChatMessageEntity> {
    val _sql: String = "SELECT * FROM chat_messages WHERE chatId = ''"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _item = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getImagePathFromChat(userMobile: String): String? {
    val _sql: String = "SELECT imagePath FROM chat_messages WHERE conversationMobile = ? AND imagePath IS NOT NULL ORDER BY timestamp DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userMobile)
        val _result: String?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getText(0)
          }
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMusicChannelMuteStatus(): ChatMessageEntity? {
    val _sql: String = "SELECT * FROM chat_messages WHERE adId = 'music_channel' ORDER BY timestamp DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: ChatMessageEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _result = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getLiveLocationMessages(): Flow<List<ChatMessageEntity>> {
    val _sql: String = "SELECT * FROM chat_messages WHERE liveLocationCount >= 0 AND (messageStatus = 0 OR messageStatus = 9) ORDER BY timestamp ASC"
    return createFlow(__db, false, arrayOf("chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _item = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getLiveLocationMessages(userMobile: String): Flow<List<ChatMessageEntity>> {
    val _sql: String = "SELECT * FROM chat_messages WHERE liveLocationCount >= 0 AND conversationMobile = ? AND (messageStatus = 0 OR messageStatus = 9) ORDER BY timestamp ASC"
    return createFlow(__db, false, arrayOf("chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userMobile)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _item = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMyUnfinishedLiveShares(): List<ChatMessageEntity> {
    val _sql: String = "SELECT * FROM chat_messages WHERE isFromMe = 1 AND liveLocationId IS NOT NULL AND liveLocationCount > 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _item = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun findMessageByLiveLocationId(liveLocId: String, userMobile: String): ChatMessageEntity? {
    val _sql: String = "SELECT * FROM chat_messages WHERE liveLocationId = ? AND conversationMobile = ? AND (messageStatus = 0 OR messageStatus = 9) LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, liveLocId)
        _argIndex = 2
        _stmt.bindText(_argIndex, userMobile)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: ChatMessageEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _result = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun findMessageByLiveLocationId(liveLocId: String): ChatMessageEntity? {
    val _sql: String = "SELECT * FROM chat_messages WHERE liveLocationId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, liveLocId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: ChatMessageEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _result = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getMessagesByStatus(status: Int): Flow<List<ChatMessageEntity>> {
    val _sql: String = "SELECT * FROM chat_messages WHERE messageStatus = ?"
    return createFlow(__db, false, arrayOf("chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, status.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _item = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getMessagesByStatus(status: Int, userMobile: String): Flow<List<ChatMessageEntity>> {
    val _sql: String = "SELECT * FROM chat_messages WHERE messageStatus = ? AND conversationMobile = ?"
    return createFlow(__db, false, arrayOf("chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, status.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, userMobile)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _item = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMessagesByStatusFromMeOnce(status: Int): List<ChatMessageEntity> {
    val _sql: String = "SELECT * FROM chat_messages WHERE messageStatus = ? AND isFromMe = 1 ORDER BY timestamp ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, status.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _item = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMessagesByStatusSync(status: Int, userMobile: String): List<ChatMessageEntity> {
    val _sql: String = "SELECT * FROM chat_messages WHERE messageStatus = ? AND conversationMobile = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, status.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, userMobile)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _item = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMessagesByStatusSync(status: Int): List<ChatMessageEntity> {
    val _sql: String = "SELECT * FROM chat_messages WHERE messageStatus = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, status.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfAdTitle: Int = getColumnIndexOrThrow(_stmt, "adTitle")
        val _columnIndexOfAdDescription: Int = getColumnIndexOrThrow(_stmt, "adDescription")
        val _columnIndexOfAdCoverPath: Int = getColumnIndexOrThrow(_stmt, "adCoverPath")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfConversationMobile: Int = getColumnIndexOrThrow(_stmt, "conversationMobile")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsFromMe: Int = getColumnIndexOrThrow(_stmt, "isFromMe")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "messageStatus")
        val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduledAt")
        val _columnIndexOfDeliveryTime: Int = getColumnIndexOrThrow(_stmt, "deliveryTime")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfMapCachePath: Int = getColumnIndexOrThrow(_stmt, "mapCachePath")
        val _columnIndexOfLiveLocationCount: Int = getColumnIndexOrThrow(_stmt, "liveLocationCount")
        val _columnIndexOfLiveLocationId: Int = getColumnIndexOrThrow(_stmt, "liveLocationId")
        val _columnIndexOfIsEdited: Int = getColumnIndexOrThrow(_stmt, "isEdited")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfReaction: Int = getColumnIndexOrThrow(_stmt, "reaction")
        val _columnIndexOfOtherReaction: Int = getColumnIndexOrThrow(_stmt, "otherReaction")
        val _columnIndexOfAllReactions: Int = getColumnIndexOrThrow(_stmt, "allReactions")
        val _columnIndexOfImgGroupId: Int = getColumnIndexOrThrow(_stmt, "imgGroupId")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToSenderName: Int = getColumnIndexOrThrow(_stmt, "replyToSenderName")
        val _columnIndexOfReplyToText: Int = getColumnIndexOrThrow(_stmt, "replyToText")
        val _columnIndexOfClientSentAt: Int = getColumnIndexOrThrow(_stmt, "clientSentAt")
        val _columnIndexOfServerAckReceivedAt: Int = getColumnIndexOrThrow(_stmt, "serverAckReceivedAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfFileServerSha256: Int = getColumnIndexOrThrow(_stmt, "fileServerSha256")
        val _columnIndexOfFileServerVerifiedAt: Int = getColumnIndexOrThrow(_stmt, "fileServerVerifiedAt")
        val _columnIndexOfFileServerMissing: Int = getColumnIndexOrThrow(_stmt, "fileServerMissing")
        val _columnIndexOfLocalVideoPath: Int = getColumnIndexOrThrow(_stmt, "localVideoPath")
        val _columnIndexOfThumbPath: Int = getColumnIndexOrThrow(_stmt, "thumbPath")
        val _columnIndexOfPreviewLocalPath: Int = getColumnIndexOrThrow(_stmt, "previewLocalPath")
        val _columnIndexOfPreviewTitle: Int = getColumnIndexOrThrow(_stmt, "previewTitle")
        val _columnIndexOfPreviewDescription: Int = getColumnIndexOrThrow(_stmt, "previewDescription")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfPreviewDomain: Int = getColumnIndexOrThrow(_stmt, "previewDomain")
        val _columnIndexOfViewOnce: Int = getColumnIndexOrThrow(_stmt, "viewOnce")
        val _columnIndexOfViewOnceOpened: Int = getColumnIndexOrThrow(_stmt, "viewOnceOpened")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpAdTitle: String
          _tmpAdTitle = _stmt.getText(_columnIndexOfAdTitle)
          val _tmpAdDescription: String
          _tmpAdDescription = _stmt.getText(_columnIndexOfAdDescription)
          val _tmpAdCoverPath: String
          _tmpAdCoverPath = _stmt.getText(_columnIndexOfAdCoverPath)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpConversationMobile: String
          _tmpConversationMobile = _stmt.getText(_columnIndexOfConversationMobile)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsFromMe: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFromMe).toInt()
          _tmpIsFromMe = _tmp_1 != 0
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpScheduledAt: Long
          _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
          val _tmpDeliveryTime: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTime)) {
            _tmpDeliveryTime = null
          } else {
            _tmpDeliveryTime = _stmt.getLong(_columnIndexOfDeliveryTime)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          val _tmpMapCachePath: String?
          if (_stmt.isNull(_columnIndexOfMapCachePath)) {
            _tmpMapCachePath = null
          } else {
            _tmpMapCachePath = _stmt.getText(_columnIndexOfMapCachePath)
          }
          val _tmpLiveLocationCount: Int?
          if (_stmt.isNull(_columnIndexOfLiveLocationCount)) {
            _tmpLiveLocationCount = null
          } else {
            _tmpLiveLocationCount = _stmt.getLong(_columnIndexOfLiveLocationCount).toInt()
          }
          val _tmpLiveLocationId: String?
          if (_stmt.isNull(_columnIndexOfLiveLocationId)) {
            _tmpLiveLocationId = null
          } else {
            _tmpLiveLocationId = _stmt.getText(_columnIndexOfLiveLocationId)
          }
          val _tmpIsEdited: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEdited).toInt()
          _tmpIsEdited = _tmp_2 != 0
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpReaction: String?
          if (_stmt.isNull(_columnIndexOfReaction)) {
            _tmpReaction = null
          } else {
            _tmpReaction = _stmt.getText(_columnIndexOfReaction)
          }
          val _tmpOtherReaction: String?
          if (_stmt.isNull(_columnIndexOfOtherReaction)) {
            _tmpOtherReaction = null
          } else {
            _tmpOtherReaction = _stmt.getText(_columnIndexOfOtherReaction)
          }
          val _tmpAllReactions: String?
          if (_stmt.isNull(_columnIndexOfAllReactions)) {
            _tmpAllReactions = null
          } else {
            _tmpAllReactions = _stmt.getText(_columnIndexOfAllReactions)
          }
          val _tmpImgGroupId: String?
          if (_stmt.isNull(_columnIndexOfImgGroupId)) {
            _tmpImgGroupId = null
          } else {
            _tmpImgGroupId = _stmt.getText(_columnIndexOfImgGroupId)
          }
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToSenderName: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderName)) {
            _tmpReplyToSenderName = null
          } else {
            _tmpReplyToSenderName = _stmt.getText(_columnIndexOfReplyToSenderName)
          }
          val _tmpReplyToText: String?
          if (_stmt.isNull(_columnIndexOfReplyToText)) {
            _tmpReplyToText = null
          } else {
            _tmpReplyToText = _stmt.getText(_columnIndexOfReplyToText)
          }
          val _tmpClientSentAt: Long?
          if (_stmt.isNull(_columnIndexOfClientSentAt)) {
            _tmpClientSentAt = null
          } else {
            _tmpClientSentAt = _stmt.getLong(_columnIndexOfClientSentAt)
          }
          val _tmpServerAckReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfServerAckReceivedAt)) {
            _tmpServerAckReceivedAt = null
          } else {
            _tmpServerAckReceivedAt = _stmt.getLong(_columnIndexOfServerAckReceivedAt)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpFileServerSha256: String?
          if (_stmt.isNull(_columnIndexOfFileServerSha256)) {
            _tmpFileServerSha256 = null
          } else {
            _tmpFileServerSha256 = _stmt.getText(_columnIndexOfFileServerSha256)
          }
          val _tmpFileServerVerifiedAt: Long?
          if (_stmt.isNull(_columnIndexOfFileServerVerifiedAt)) {
            _tmpFileServerVerifiedAt = null
          } else {
            _tmpFileServerVerifiedAt = _stmt.getLong(_columnIndexOfFileServerVerifiedAt)
          }
          val _tmpFileServerMissing: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFileServerMissing).toInt()
          _tmpFileServerMissing = _tmp_4 != 0
          val _tmpLocalVideoPath: String?
          if (_stmt.isNull(_columnIndexOfLocalVideoPath)) {
            _tmpLocalVideoPath = null
          } else {
            _tmpLocalVideoPath = _stmt.getText(_columnIndexOfLocalVideoPath)
          }
          val _tmpThumbPath: String?
          if (_stmt.isNull(_columnIndexOfThumbPath)) {
            _tmpThumbPath = null
          } else {
            _tmpThumbPath = _stmt.getText(_columnIndexOfThumbPath)
          }
          val _tmpPreviewLocalPath: String?
          if (_stmt.isNull(_columnIndexOfPreviewLocalPath)) {
            _tmpPreviewLocalPath = null
          } else {
            _tmpPreviewLocalPath = _stmt.getText(_columnIndexOfPreviewLocalPath)
          }
          val _tmpPreviewTitle: String?
          if (_stmt.isNull(_columnIndexOfPreviewTitle)) {
            _tmpPreviewTitle = null
          } else {
            _tmpPreviewTitle = _stmt.getText(_columnIndexOfPreviewTitle)
          }
          val _tmpPreviewDescription: String?
          if (_stmt.isNull(_columnIndexOfPreviewDescription)) {
            _tmpPreviewDescription = null
          } else {
            _tmpPreviewDescription = _stmt.getText(_columnIndexOfPreviewDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpPreviewDomain: String?
          if (_stmt.isNull(_columnIndexOfPreviewDomain)) {
            _tmpPreviewDomain = null
          } else {
            _tmpPreviewDomain = _stmt.getText(_columnIndexOfPreviewDomain)
          }
          val _tmpViewOnce: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfViewOnce).toInt()
          _tmpViewOnce = _tmp_5 != 0
          val _tmpViewOnceOpened: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfViewOnceOpened).toInt()
          _tmpViewOnceOpened = _tmp_6 != 0
          _item = ChatMessageEntity(_tmpId,_tmpMessageId,_tmpAdId,_tmpAdTitle,_tmpAdDescription,_tmpAdCoverPath,_tmpSenderName,_tmpIsRead,_tmpSenderMobile,_tmpConversationMobile,_tmpChatId,_tmpMessage,_tmpIsFromMe,_tmpTimestamp,_tmpMessageStatus,_tmpScheduledAt,_tmpDeliveryTime,_tmpImagePath,_tmpMapCachePath,_tmpLiveLocationCount,_tmpLiveLocationId,_tmpIsEdited,_tmpIsDeleted,_tmpReaction,_tmpOtherReaction,_tmpAllReactions,_tmpImgGroupId,_tmpReplyToMessageId,_tmpReplyToSenderName,_tmpReplyToText,_tmpClientSentAt,_tmpServerAckReceivedAt,_tmpRetryCount,_tmpLastError,_tmpFileServerSha256,_tmpFileServerVerifiedAt,_tmpFileServerMissing,_tmpLocalVideoPath,_tmpThumbPath,_tmpPreviewLocalPath,_tmpPreviewTitle,_tmpPreviewDescription,_tmpPreviewImageUrl,_tmpPreviewDomain,_tmpViewOnce,_tmpViewOnceOpened)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteConversation(adId: String, senderMobile: String) {
    val _sql: String = "DELETE FROM chat_messages WHERE adId = ? AND senderMobile = ? AND messageStatus = 0"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, adId)
        _argIndex = 2
        _stmt.bindText(_argIndex, senderMobile)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteConversationByChatId(chatId: String, conversationMobile: String) {
    val _sql: String = "DELETE FROM chat_messages WHERE chatId = ? AND conversationMobile = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, chatId)
        _argIndex = 2
        _stmt.bindText(_argIndex, conversationMobile)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteConversationByMobile(conversationMobile: String) {
    val _sql: String = "DELETE FROM chat_messages WHERE conversationMobile = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, conversationMobile)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteMessagesForUser(mobile: String) {
    val _sql: String = "DELETE FROM chat_messages WHERE conversationMobile = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, mobile)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markAllMessagesAsRead(adId: String, senderMobile: String) {
    val _sql: String = "UPDATE chat_messages SET isRead = 1 WHERE adId = ? AND senderMobile = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, adId)
        _argIndex = 2
        _stmt.bindText(_argIndex, senderMobile)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markAllMessagesAsRead(adId: String) {
    val _sql: String = "UPDATE chat_messages SET isRead = 1 WHERE adId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, adId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markAllMessagesAsReadByConversation(conversationMobile: String) {
    val _sql: String = "UPDATE chat_messages SET isRead = 1 WHERE conversationMobile = ? AND isFromMe = 0"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, conversationMobile)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markMessagesRead(conversationMobile: String, upToTimestamp: Long): Int {
    val _sql: String = "UPDATE chat_messages SET isRead = 1 WHERE conversationMobile = ? AND isFromMe = 0 AND isRead = 0 AND timestamp <= ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, conversationMobile)
        _argIndex = 2
        _stmt.bindLong(_argIndex, upToTimestamp)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateMessagesStatus(
    oldStatus: Int,
    newStatus: Int,
    userMobile: String,
  ) {
    val _sql: String = "UPDATE chat_messages SET messageStatus = ? WHERE messageStatus = ? AND senderMobile = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, newStatus.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, oldStatus.toLong())
        _argIndex = 3
        _stmt.bindText(_argIndex, userMobile)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateMessagesStatus(oldStatus: Int, newStatus: Int) {
    val _sql: String = "UPDATE chat_messages SET messageStatus = ? WHERE messageStatus = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, newStatus.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, oldStatus.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAllMessages() {
    val _sql: String = "DELETE FROM chat_messages"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteMessage(timestamp: Long) {
    val _sql: String = "DELETE FROM chat_messages WHERE timestamp = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateMessageContent(timestamp: Long, newMessage: String) {
    val _sql: String = "UPDATE chat_messages SET message = ?, isEdited = 1 WHERE timestamp = ? AND isDeleted = 0"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, newMessage)
        _argIndex = 2
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun editMessage(timestamp: Long, newMessage: String) {
    val _sql: String = "UPDATE chat_messages SET message = ?, isEdited = 1 WHERE timestamp = ? AND isDeleted = 0"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, newMessage)
        _argIndex = 2
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun editMessageByMessageId(messageId: String, newMessage: String) {
    val _sql: String = "UPDATE chat_messages SET message = ?, isEdited = 1 WHERE messageId = ? AND isDeleted = 0"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, newMessage)
        _argIndex = 2
        _stmt.bindText(_argIndex, messageId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateMessageStatus(timestamp: Long, newStatus: Int) {
    val _sql: String = "UPDATE chat_messages SET messageStatus = ? WHERE timestamp = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, newStatus.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateMessageContentAndStatus(
    timestamp: Long,
    newContent: String,
    newStatus: Int,
  ) {
    val _sql: String = "UPDATE chat_messages SET message = ?, messageStatus = ? WHERE timestamp = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, newContent)
        _argIndex = 2
        _stmt.bindLong(_argIndex, newStatus.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateMessageReadStatus(timestamp: Long, isRead: Boolean) {
    val _sql: String = "UPDATE chat_messages SET isRead = ? WHERE timestamp = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Int = if (isRead) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun setChatIdById(id: Long, chatId: String) {
    val _sql: String = "UPDATE chat_messages SET chatId = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, chatId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun stopAllLiveLocationRows(id: String, msgPrefix: String) {
    val _sql: String = "UPDATE chat_messages SET liveLocationCount = 0 , messageStatus = 0 WHERE (liveLocationId LIKE ? || '\\_%' ESCAPE '\\' OR message LIKE ? || '%') AND (messageStatus = 0 OR messageStatus = 9) "
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _argIndex = 2
        _stmt.bindText(_argIndex, msgPrefix)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateMessageLiveLocationCount(timestamp: Long, liveLocationCount: Int) {
    val _sql: String = "UPDATE chat_messages SET liveLocationCount = ? WHERE timestamp = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, liveLocationCount.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateMessageLiveLocation(
    timestamp: Long,
    newContent: String,
    liveLocationCount: Int,
  ) {
    val _sql: String = "UPDATE chat_messages SET message = ?, liveLocationCount = ? WHERE timestamp = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, newContent)
        _argIndex = 2
        _stmt.bindLong(_argIndex, liveLocationCount.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateMapPathForLocation(locationUrl: String, mapPath: String) {
    val _sql: String = "UPDATE chat_messages SET mapCachePath = ? WHERE message LIKE '%' || ? || '%'"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, mapPath)
        _argIndex = 2
        _stmt.bindText(_argIndex, locationUrl)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateThumbPath(timestamp: Long, path: String) {
    val _sql: String = "UPDATE chat_messages SET thumbPath = ? WHERE timestamp = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, path)
        _argIndex = 2
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateLocalVideoPath(timestamp: Long, path: String?) {
    val _sql: String = "UPDATE chat_messages SET localVideoPath = ? WHERE timestamp = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (path == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, path)
        }
        _argIndex = 2
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updatePreviewLocalPath(messageId: String, path: String?) {
    val _sql: String = "UPDATE chat_messages SET previewLocalPath = ? WHERE messageId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (path == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, path)
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, messageId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateLinkPreview(
    messageId: String,
    title: String?,
    description: String?,
    imageUrl: String?,
    domain: String?,
  ) {
    val _sql: String = "UPDATE chat_messages SET previewTitle = ?, previewDescription = ?, previewImageUrl = ?, previewDomain = ? WHERE messageId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (title == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, title)
        }
        _argIndex = 2
        if (description == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, description)
        }
        _argIndex = 3
        if (imageUrl == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, imageUrl)
        }
        _argIndex = 4
        if (domain == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, domain)
        }
        _argIndex = 5
        _stmt.bindText(_argIndex, messageId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun migrateGroupConversationKey(wrong: String, correct: String) {
    val _sql: String = "UPDATE chat_messages SET conversationMobile = ? WHERE conversationMobile = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, correct)
        _argIndex = 2
        _stmt.bindText(_argIndex, wrong)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun setMyReaction(timestamp: Long, reaction: String?) {
    val _sql: String = "UPDATE chat_messages SET reaction = ? WHERE timestamp = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (reaction == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, reaction)
        }
        _argIndex = 2
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun setOtherReaction(timestamp: Long, reaction: String?) {
    val _sql: String = "UPDATE chat_messages SET otherReaction = ? WHERE timestamp = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (reaction == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, reaction)
        }
        _argIndex = 2
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun setAllReactions(timestamp: Long, allReactions: String?) {
    val _sql: String = "UPDATE chat_messages SET allReactions = ? WHERE timestamp = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (allReactions == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, allReactions)
        }
        _argIndex = 2
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun setAllReactionsByMessageId(messageId: String, allReactions: String?) {
    val _sql: String = "UPDATE chat_messages SET allReactions = ? WHERE messageId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (allReactions == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, allReactions)
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, messageId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun softDeleteMessage(timestamp: Long) {
    val _sql: String = "UPDATE chat_messages SET isDeleted = 1, message = 'Neighbour has recalled this message.', imagePath = NULL, mapCachePath = NULL WHERE timestamp = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun softDeleteByMessageId(messageId: String) {
    val _sql: String = "UPDATE chat_messages SET isDeleted = 1, message = 'Neighbour has recalled this message.', imagePath = NULL, mapCachePath = NULL WHERE messageId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, messageId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateMessageDeliveryStatus(
    timestamp: Long,
    newStatus: Int,
    deliveryTime: Long,
  ) {
    val _sql: String = """
        |
        |    UPDATE chat_messages
        |    SET messageStatus = ?, deliveryTime = ?
        |    WHERE timestamp = ?
        |""".trimMargin()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, newStatus.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, deliveryTime)
        _argIndex = 3
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markDeliveredGuarded(timestamp: Long) {
    val _sql: String = "UPDATE chat_messages SET messageStatus = 9 WHERE timestamp = ? AND messageStatus != 9"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markDeliveredWithTimeGuarded(timestamp: Long, deliveryTime: Long) {
    val _sql: String = "UPDATE chat_messages SET messageStatus = 9, deliveryTime = ? WHERE timestamp = ? AND messageStatus != 9"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, deliveryTime)
        _argIndex = 2
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun claimForSending(
    timestamp: Long,
    saved: Int,
    sending: Int,
  ): Int {
    val _sql: String = "UPDATE chat_messages SET messageStatus = ? WHERE timestamp = ? AND messageStatus = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, sending.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, timestamp)
        _argIndex = 3
        _stmt.bindLong(_argIndex, saved.toLong())
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun recoverSendingToSaved(): Int {
    val _sql: String = "UPDATE chat_messages SET messageStatus = 20 WHERE messageStatus = 21"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun requeueStuckSending(staleBefore: Long): Int {
    val _sql: String = "UPDATE chat_messages SET messageStatus = 20 WHERE messageStatus = 21 AND COALESCE(clientSentAt, timestamp) < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, staleBefore)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markOrphanedAsFailed(): Int {
    val _sql: String = "UPDATE chat_messages SET messageStatus = 22 WHERE isFromMe = 1 AND (messageStatus = 20 OR messageStatus = 21) AND messageId = ''"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun resetForRetry(timestamp: Long) {
    val _sql: String = "UPDATE chat_messages SET messageStatus = 20, lastError = NULL WHERE timestamp = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun incrementRetryCount(timestamp: Long) {
    val _sql: String = "UPDATE chat_messages SET retryCount = retryCount + 1 WHERE timestamp = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun setLastError(timestamp: Long, error: String?) {
    val _sql: String = "UPDATE chat_messages SET lastError = ? WHERE timestamp = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (error == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, error)
        }
        _argIndex = 2
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun setMessageId(timestamp: Long, messageId: String) {
    val _sql: String = "UPDATE chat_messages SET messageId = ? WHERE timestamp = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, messageId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markClientSent(timestamp: Long, sentAt: Long) {
    val _sql: String = "UPDATE chat_messages SET clientSentAt = ? WHERE timestamp = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, sentAt)
        _argIndex = 2
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markServerAck(
    timestamp: Long,
    newStatus: Int,
    ackAt: Long,
  ) {
    val _sql: String = "UPDATE chat_messages SET messageStatus = ?, serverAckReceivedAt = ? WHERE timestamp = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, newStatus.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, ackAt)
        _argIndex = 3
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun finalizeOverdueScheduled(cutoff: Long): Int {
    val _sql: String = "UPDATE chat_messages SET messageStatus = 20 WHERE messageStatus = 23 AND scheduledAt <= ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, cutoff)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun finalizeScheduledSent(
    messageId: String,
    newTimestamp: Long,
    newStatus: Int,
  ) {
    val _sql: String = "UPDATE chat_messages SET timestamp = ?, messageStatus = ? WHERE messageId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, newTimestamp)
        _argIndex = 2
        _stmt.bindLong(_argIndex, newStatus.toLong())
        _argIndex = 3
        _stmt.bindText(_argIndex, messageId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markScheduledStored(
    messageId: String,
    newStatus: Int,
    ackAt: Long,
  ) {
    val _sql: String = "UPDATE chat_messages SET messageStatus = ?, serverAckReceivedAt = ? WHERE messageId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, newStatus.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, ackAt)
        _argIndex = 3
        _stmt.bindText(_argIndex, messageId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markScheduledRejected(messageId: String) {
    val _sql: String = "UPDATE chat_messages SET messageStatus = 24 WHERE messageId = ? AND messageStatus = 23"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, messageId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteScheduledByMessageId(messageId: String) {
    val _sql: String = "DELETE FROM chat_messages WHERE messageId = ? AND (messageStatus = 23 OR messageStatus = 24)"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, messageId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun setFileServerSha256(timestamp: Long, sha256: String) {
    val _sql: String = "UPDATE chat_messages SET fileServerSha256 = ? WHERE timestamp = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sha256)
        _argIndex = 2
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markFileServerVerified(timestamp: Long, verifiedAt: Long) {
    val _sql: String = "UPDATE chat_messages SET fileServerVerifiedAt = ?, fileServerMissing = 0 WHERE timestamp = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, verifiedAt)
        _argIndex = 2
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markFileServerVerifiedByMessageId(
    messageId: String,
    sha256: String,
    verifiedAt: Long,
  ) {
    val _sql: String = "UPDATE chat_messages SET fileServerSha256 = ?, fileServerVerifiedAt = ?, fileServerMissing = 0 WHERE messageId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sha256)
        _argIndex = 2
        _stmt.bindLong(_argIndex, verifiedAt)
        _argIndex = 3
        _stmt.bindText(_argIndex, messageId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markFileServerMissing(timestamp: Long) {
    val _sql: String = "UPDATE chat_messages SET fileServerMissing = 1 WHERE timestamp = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markFileServerMissingByMessageId(messageId: String, sha256: String) {
    val _sql: String = "UPDATE chat_messages SET fileServerSha256 = ?, fileServerMissing = 1 WHERE messageId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sha256)
        _argIndex = 2
        _stmt.bindText(_argIndex, messageId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markViewOnceOpened(messageId: String) {
    val _sql: String = "UPDATE chat_messages SET viewOnceOpened = 1 WHERE messageId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, messageId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteLeftoverBlockNotices(): Int {
    val _sql: String = "DELETE FROM chat_messages WHERE senderMobile = 'BLOCK123' OR senderMobile = 'ALLOW123'"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteLegacyPreviewMessages() {
    val _sql: String = "DELETE FROM chat_messages WHERE messageId LIKE 'preview\\_%' ESCAPE '\\'"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
