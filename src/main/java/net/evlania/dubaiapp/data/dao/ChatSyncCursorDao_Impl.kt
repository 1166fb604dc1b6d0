package net.evlania.dubaiapp.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import net.evlania.dubaiapp.data.model.ChatSyncCursorEntity

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ChatSyncCursorDao_Impl(
  __db: RoomDatabase,
) : ChatSyncCursorDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfChatSyncCursorEntity: EntityInsertAdapter<ChatSyncCursorEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfChatSyncCursorEntity = object : EntityInsertAdapter<ChatSyncCursorEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `chat_sync_cursor` (`chatId`,`maxSyncedTs`,`updatedAt`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ChatSyncCursorEntity) {
        statement.bindText(1, entity.chatId)
        statement.bindLong(2, entity.maxSyncedTs)
        statement.bindLong(3, entity.updatedAt)
      }
    }
  }

  public override suspend fun upsert(cursor: ChatSyncCursorEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfChatSyncCursorEntity.insert(_connection, cursor)
  }

  public override suspend fun get(chatId: String): ChatSyncCursorEntity? {
    val _sql: String = "SELECT * FROM chat_sync_cursor WHERE chatId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, chatId)
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMaxSyncedTs: Int = getColumnIndexOrThrow(_stmt, "maxSyncedTs")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: ChatSyncCursorEntity?
        if (_stmt.step()) {
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMaxSyncedTs: Long
          _tmpMaxSyncedTs = _stmt.getLong(_columnIndexOfMaxSyncedTs)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = ChatSyncCursorEntity(_tmpChatId,_tmpMaxSyncedTs,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAll(): List<ChatSyncCursorEntity> {
    val _sql: String = "SELECT * FROM chat_sync_cursor"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMaxSyncedTs: Int = getColumnIndexOrThrow(_stmt, "maxSyncedTs")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<ChatSyncCursorEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatSyncCursorEntity
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpMaxSyncedTs: Long
          _tmpMaxSyncedTs = _stmt.getLong(_columnIndexOfMaxSyncedTs)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = ChatSyncCursorEntity(_tmpChatId,_tmpMaxSyncedTs,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM chat_sync_cursor"
    return performSuspending(__db, true, false) { _connection ->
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

  public override suspend fun bump(
    chatId: String,
    ts: Long,
    now: Long,
  ): Unit {
    val _sql: String = """
        |
        |        INSERT INTO chat_sync_cursor (chatId, maxSyncedTs, updatedAt)
        |        VALUES (?, ?, ?)
        |        ON CONFLICT(chatId) DO UPDATE SET
        |            maxSyncedTs = MAX(maxSyncedTs, ?),
        |            updatedAt = ?
        |    
        """.trimMargin()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, chatId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, ts)
        _argIndex = 3
        _stmt.bindLong(_argIndex, now)
        _argIndex = 4
        _stmt.bindLong(_argIndex, ts)
        _argIndex = 5
        _stmt.bindLong(_argIndex, now)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun delete(chatId: String): Unit {
    val _sql: String = "DELETE FROM chat_sync_cursor WHERE chatId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, chatId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun backfillFromChatMessages(now: Long): Unit {
    val _sql: String = """
        |
        |        INSERT OR REPLACE INTO chat_sync_cursor (chatId, maxSyncedTs, updatedAt)
        |        SELECT chatId, MAX(timestamp), ?
        |        FROM (
        |            SELECT
        |                CASE
        |                    WHEN substr(adId, 1, 1) IN ('@', '#', '$', '%') THEN adId
        |                    WHEN conversationMobile != '' THEN conversationMobile
        |                    ELSE NULL
        |                END AS chatId,
        |                timestamp
        |            FROM chat_messages
        |        )
        |        WHERE chatId IS NOT NULL AND chatId != ''
        |        GROUP BY chatId
        |    
        """.trimMargin()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, now)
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
