/*
 * Implements ChatNotificationSettingsDao on a RoomDatabase by preparing SQLite statements, binding
 * their parameters and mapping each result row back into a ChatNotificationSettings. saveSettings
 * and deleteMuteByAdIdAndSender run through performSuspending as writes inside a transaction,
 * while getSettings and getAllMutedChats run as read-only calls. observeAll wraps the same row
 * mapping in createFlow, watching the chat_notification_settings table. Booleans are stored as 1
 * or 0 and read back with any nonzero value counting as true.
 */
package net.evlania.dubaiapp

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

class ChatNotificationSettingsDao_Impl(
  __db: RoomDatabase,
) : ChatNotificationSettingsDao {
  private val __db: RoomDatabase

  /**
   * Holds the INSERT OR REPLACE statement and its bind mapping; built once in init and reused by
   * every saveSettings call.
   */
  private val __insertAdapterOfChatNotificationSettings: EntityInsertAdapter<ChatNotificationSettings>
  init {
    this.__db = __db
    this.__insertAdapterOfChatNotificationSettings = object : EntityInsertAdapter<ChatNotificationSettings>() {
      // OR REPLACE swaps out any row with the same adId and senderMobile, so all six columns take
      // the new values; saving only a mute change still overwrites isPinned and pinnedAt with
      // whatever the passed object holds.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `chat_notification_settings` (`adId`,`senderMobile`,`isMuted`,`mutedUntil`,`isPinned`,`pinnedAt`) VALUES (?,?,?,?,?,?)"

      // Bind indexes 1 to 6 follow the column order in the INSERT text, so adding or reordering a
      // column means changing both together.
      protected override fun bind(statement: SQLiteStatement, entity: ChatNotificationSettings) {
        statement.bindText(1, entity.adId)
        statement.bindText(2, entity.senderMobile)
        // true is stored as 1 and false as 0, which is what the isMuted = 1 filter in
        // getAllMutedChats matches.
        val _tmp: Int = if (entity.isMuted) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        statement.bindLong(4, entity.mutedUntil)
        val _tmp_1: Int = if (entity.isPinned) 1 else 0
        statement.bindLong(5, _tmp_1.toLong())
        statement.bindLong(6, entity.pinnedAt)
      }
    }
  }

  /**
   * false marks the call as not read-only and true runs the insert inside a transaction.
   */
  public override suspend fun saveSettings(settings: ChatNotificationSettings): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfChatNotificationSettings.insert(_connection, settings)
  }

  public override suspend fun getSettings(adId: String, senderMobile: String): ChatNotificationSettings? {
    val _sql: String = "SELECT * FROM chat_notification_settings WHERE adId = ? AND senderMobile = ?"
    // true marks the call as read-only and false runs it without a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, adId)
        _stmt.bindText(2, senderMobile)
        // Column positions are looked up by name once before stepping; a missing column throws
        // instead of reading the wrong one.
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfIsMuted: Int = getColumnIndexOrThrow(_stmt, "isMuted")
        val _columnIndexOfMutedUntil: Int = getColumnIndexOrThrow(_stmt, "mutedUntil")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfPinnedAt: Int = getColumnIndexOrThrow(_stmt, "pinnedAt")
        val _result: ChatNotificationSettings?
        if (_stmt.step()) {
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpIsMuted: Boolean
          val _tmp: Int
          // Read as a Long and compared with 0, so a stored 2 would also come back as true.
          _tmp = _stmt.getLong(_columnIndexOfIsMuted).toInt()
          _tmpIsMuted = _tmp != 0
          val _tmpMutedUntil: Long
          _tmpMutedUntil = _stmt.getLong(_columnIndexOfMutedUntil)
          val _tmpIsPinned: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp_1 != 0
          val _tmpPinnedAt: Long
          _tmpPinnedAt = _stmt.getLong(_columnIndexOfPinnedAt)
          _result = ChatNotificationSettings(_tmpAdId,_tmpSenderMobile,_tmpIsMuted,_tmpMutedUntil,_tmpIsPinned,_tmpPinnedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even when binding or mapping throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllMutedChats(): List<ChatNotificationSettings> {
    val _sql: String = "SELECT * FROM chat_notification_settings WHERE isMuted = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfIsMuted: Int = getColumnIndexOrThrow(_stmt, "isMuted")
        val _columnIndexOfMutedUntil: Int = getColumnIndexOrThrow(_stmt, "mutedUntil")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfPinnedAt: Int = getColumnIndexOrThrow(_stmt, "pinnedAt")
        val _result: MutableList<ChatNotificationSettings> = mutableListOf()
        // Every muted row is collected; with none the caller gets an empty list, not null.
        while (_stmt.step()) {
          val _item: ChatNotificationSettings
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpIsMuted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsMuted).toInt()
          _tmpIsMuted = _tmp != 0
          val _tmpMutedUntil: Long
          _tmpMutedUntil = _stmt.getLong(_columnIndexOfMutedUntil)
          val _tmpIsPinned: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp_1 != 0
          val _tmpPinnedAt: Long
          _tmpPinnedAt = _stmt.getLong(_columnIndexOfPinnedAt)
          _item = ChatNotificationSettings(_tmpAdId,_tmpSenderMobile,_tmpIsMuted,_tmpMutedUntil,_tmpIsPinned,_tmpPinnedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeAll(): Flow<List<ChatNotificationSettings>> {
    val _sql: String = "SELECT * FROM chat_notification_settings"
    // Passing the table name lets the flow emit the current list and query again after writes to
    // that table, such as saveSettings or deleteMuteByAdIdAndSender.
    return createFlow(__db, false, arrayOf("chat_notification_settings")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "senderMobile")
        val _columnIndexOfIsMuted: Int = getColumnIndexOrThrow(_stmt, "isMuted")
        val _columnIndexOfMutedUntil: Int = getColumnIndexOrThrow(_stmt, "mutedUntil")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfPinnedAt: Int = getColumnIndexOrThrow(_stmt, "pinnedAt")
        val _result: MutableList<ChatNotificationSettings> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatNotificationSettings
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpIsMuted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsMuted).toInt()
          _tmpIsMuted = _tmp != 0
          val _tmpMutedUntil: Long
          _tmpMutedUntil = _stmt.getLong(_columnIndexOfMutedUntil)
          val _tmpIsPinned: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp_1 != 0
          val _tmpPinnedAt: Long
          _tmpPinnedAt = _stmt.getLong(_columnIndexOfPinnedAt)
          _item = ChatNotificationSettings(_tmpAdId,_tmpSenderMobile,_tmpIsMuted,_tmpMutedUntil,_tmpIsPinned,_tmpPinnedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs as a write in a transaction; a single step executes the DELETE, and when no row matches
   * nothing is removed and no error is raised.
   */
  public override suspend fun deleteMuteByAdIdAndSender(adId: String, senderMobile: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM chat_notification_settings WHERE adId = ? AND senderMobile = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindText(1, adId)
      _stmt.bindText(2, senderMobile)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Empty because every column is a String, Boolean or Long that binds directly without a type
     * converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
