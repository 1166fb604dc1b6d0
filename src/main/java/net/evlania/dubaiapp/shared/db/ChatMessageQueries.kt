/*
 * Reads and writes rows of the ChatMessage table through a SqlDriver. Two reads return either
 * every message or one conversation's messages, oldest timestamp first. Four writes insert or
 * replace a message, mark a conversation read, flag a message deleted and set a message's status.
 * Each read has a generic form that passes the twenty columns to a caller's mapper, and a form
 * that builds ChatMessage from them. Each write runs its statement and then notifies listeners on
 * "ChatMessage", so live queries over that table run again.
 */
package net.evlania.dubaiapp.shared.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class ChatMessageQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * The mapper receives columns by position 0 to 19 in SELECT order. Columns read with !! must be
   * non-NULL: a NULL in adTitle, for example, throws NullPointerException when that row is mapped.
   * deliveryTime, imagePath, reaction and the three replyTo columns may be null. The query listens
   * on table "ChatMessage", so every write method below causes it to run again.
   */
  public fun <T : Any> getAllMessages(mapper: (
    id: Long,
    messageId: String,
    adId: String,
    adTitle: String,
    senderName: String,
    senderMobile: String,
    conversationMobile: String,
    message: String,
    isFromMe: Long,
    isRead: Long,
    timestamp: Long,
    messageStatus: Long,
    deliveryTime: Long?,
    imagePath: String?,
    isEdited: Long,
    isDeleted: Long,
    reaction: String?,
    replyToMessageId: String?,
    replyToSenderName: String?,
    replyToText: String?,
  ) -> T): Query<T> = Query(1_010_175_793, arrayOf("ChatMessage"), driver, "ChatMessage.sq",
      "getAllMessages",
      "SELECT ChatMessage.id, ChatMessage.messageId, ChatMessage.adId, ChatMessage.adTitle, ChatMessage.senderName, ChatMessage.senderMobile, ChatMessage.conversationMobile, ChatMessage.message, ChatMessage.isFromMe, ChatMessage.isRead, ChatMessage.timestamp, ChatMessage.messageStatus, ChatMessage.deliveryTime, ChatMessage.imagePath, ChatMessage.isEdited, ChatMessage.isDeleted, ChatMessage.reaction, ChatMessage.replyToMessageId, ChatMessage.replyToSenderName, ChatMessage.replyToText FROM ChatMessage ORDER BY timestamp ASC"
      ) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12),
      cursor.getString(13),
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19)
    )
  }

  /**
   * Passes the twenty values straight into ChatMessage in the same positional order, so the order
   * of ChatMessage's constructor parameters must match the SELECT.
   */
  public fun getAllMessages(): Query<ChatMessage> = getAllMessages { id, messageId, adId, adTitle,
      senderName, senderMobile, conversationMobile, message, isFromMe, isRead, timestamp,
      messageStatus, deliveryTime, imagePath, isEdited, isDeleted, reaction, replyToMessageId,
      replyToSenderName, replyToText ->
    ChatMessage(
      id,
      messageId,
      adId,
      adTitle,
      senderName,
      senderMobile,
      conversationMobile,
      message,
      isFromMe,
      isRead,
      timestamp,
      messageStatus,
      deliveryTime,
      imagePath,
      isEdited,
      isDeleted,
      reaction,
      replyToMessageId,
      replyToSenderName,
      replyToText
    )
  }

  /**
   * Uses the same column mapping as getAllMessages but goes through GetConversationQuery, which
   * binds conversationMobile each time the query runs. A number with no stored messages yields an
   * empty list, not an error.
   */
  public fun <T : Any> getConversation(conversationMobile: String, mapper: (
    id: Long,
    messageId: String,
    adId: String,
    adTitle: String,
    senderName: String,
    senderMobile: String,
    conversationMobile: String,
    message: String,
    isFromMe: Long,
    isRead: Long,
    timestamp: Long,
    messageStatus: Long,
    deliveryTime: Long?,
    imagePath: String?,
    isEdited: Long,
    isDeleted: Long,
    reaction: String?,
    replyToMessageId: String?,
    replyToSenderName: String?,
    replyToText: String?,
  ) -> T): Query<T> = GetConversationQuery(conversationMobile) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12),
      cursor.getString(13),
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19)
    )
  }

  /**
   * The row's column is named conversationMobile_ so it does not shadow the function parameter.
   * Because of the WHERE filter, its value always equals the argument.
   */
  public fun getConversation(conversationMobile: String): Query<ChatMessage> =
      getConversation(conversationMobile) { id, messageId, adId, adTitle, senderName, senderMobile,
      conversationMobile_, message, isFromMe, isRead, timestamp, messageStatus, deliveryTime,
      imagePath, isEdited, isDeleted, reaction, replyToMessageId, replyToSenderName, replyToText ->
    ChatMessage(
      id,
      messageId,
      adId,
      adTitle,
      senderName,
      senderMobile,
      conversationMobile_,
      message,
      isFromMe,
      isRead,
      timestamp,
      messageStatus,
      deliveryTime,
      imagePath,
      isEdited,
      isDeleted,
      reaction,
      replyToMessageId,
      replyToSenderName,
      replyToText
    )
  }

  /**
   * id is absent from the column list, so its value is left to the table's definition. With OR
   * REPLACE, a row that breaks a uniqueness constraint of the table replaces the conflicting row
   * instead of failing.
   */
  public fun insertMessage(
    messageId: String,
    adId: String,
    adTitle: String,
    senderName: String,
    senderMobile: String,
    conversationMobile: String,
    message: String,
    isFromMe: Long,
    isRead: Long,
    timestamp: Long,
    messageStatus: Long,
    deliveryTime: Long?,
    imagePath: String?,
    isEdited: Long,
    isDeleted: Long,
    reaction: String?,
    replyToMessageId: String?,
    replyToSenderName: String?,
    replyToText: String?,
  ) {
    // 19 is the parameter count. The binds below must stay at indexes 0 to 18 in the same order as
    // the column list, or values land in the wrong columns.
    driver.execute(367_408_500,
        """
        |INSERT OR REPLACE INTO ChatMessage(messageId, adId, adTitle, senderName, senderMobile,
        |conversationMobile, message, isFromMe, isRead, timestamp, messageStatus,
        |deliveryTime, imagePath, isEdited, isDeleted, reaction, replyToMessageId,
        |replyToSenderName, replyToText)
        |VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 19) {
          bindString(0, messageId)
          bindString(1, adId)
          bindString(2, adTitle)
          bindString(3, senderName)
          bindString(4, senderMobile)
          bindString(5, conversationMobile)
          bindString(6, message)
          bindLong(7, isFromMe)
          bindLong(8, isRead)
          bindLong(9, timestamp)
          bindLong(10, messageStatus)
          // A null deliveryTime, imagePath, reaction or reply field is bound as SQL NULL.
          bindLong(11, deliveryTime)
          bindString(12, imagePath)
          bindLong(13, isEdited)
          bindLong(14, isDeleted)
          bindString(15, reaction)
          bindString(16, replyToMessageId)
          bindString(17, replyToSenderName)
          bindString(18, replyToText)
        }
    // Notification comes after the statement runs, so listeners re-query data that already
    // includes the new row. Emitting "ChatMessage" reaches both getAllMessages and
    // GetConversationQuery listeners.
    notifyQueries(367_408_500) { emit -> emit("ChatMessage") }
  }

  /**
   * Sets isRead to 1 on every message in the conversation, including those with isFromMe set. An
   * unknown number changes no rows, but listeners are still notified.
   */
  public fun markAsRead(conversationMobile: String) {
    driver.execute(-2_143_834_769,
        """UPDATE ChatMessage SET isRead = 1 WHERE conversationMobile = ?""", 1) {
          bindString(0, conversationMobile)
        }
    notifyQueries(-2_143_834_769) { emit -> emit("ChatMessage") }
  }

  /**
   * A soft delete: the row stays in the table and both reads still return it, now with isDeleted =
   * 1. Callers must filter or render deleted messages themselves.
   */
  public fun deleteMessage(messageId: String) {
    driver.execute(674_143_810,
        """UPDATE ChatMessage SET isDeleted = 1 WHERE messageId = ?""", 1) {
          bindString(0, messageId)
        }
    notifyQueries(674_143_810) { emit -> emit("ChatMessage") }
  }

  /**
   * messageStatus is bound first and messageId second, matching the placeholder order in the
   * UPDATE.
   */
  public fun updateStatus(messageStatus: Long, messageId: String) {
    driver.execute(-250_453_259,
        """UPDATE ChatMessage SET messageStatus = ? WHERE messageId = ?""", 2) {
          bindLong(0, messageStatus)
          bindString(1, messageId)
        }
    notifyQueries(-250_453_259) { emit -> emit("ChatMessage") }
  }

  /**
   * Keeps the conversation number so each execution rebinds it. Listeners are registered on the
   * whole ChatMessage table, so a write to any conversation makes this query run again.
   */
  private inner class GetConversationQuery<out T : Any>(
    public val conversationMobile: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ChatMessage", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ChatMessage", listener = listener)
    }

    /**
     * Runs the filtered SELECT on every call, binding conversationMobile at index 0. It returns
     * the same twenty columns in the same order the mapper in getConversation expects.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_958_371_361,
        """
        |SELECT ChatMessage.id, ChatMessage.messageId, ChatMessage.adId, ChatMessage.adTitle, ChatMessage.senderName, ChatMessage.senderMobile, ChatMessage.conversationMobile, ChatMessage.message, ChatMessage.isFromMe, ChatMessage.isRead, ChatMessage.timestamp, ChatMessage.messageStatus, ChatMessage.deliveryTime, ChatMessage.imagePath, ChatMessage.isEdited, ChatMessage.isDeleted, ChatMessage.reaction, ChatMessage.replyToMessageId, ChatMessage.replyToSenderName, ChatMessage.replyToText FROM ChatMessage
        |WHERE conversationMobile = ?
        |ORDER BY timestamp ASC
        """.trimMargin(), mapper, 1) {
      bindString(0, conversationMobile)
    }

    override fun toString(): String = "ChatMessage.sq:getConversation"
  }
}
