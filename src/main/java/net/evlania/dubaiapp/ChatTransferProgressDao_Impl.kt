/*
 * Implements ChatTransferProgressDao on a RoomDatabase by binding SQL parameters itself and
 * reading rows column by column into ChatTransferProgressEntity. Each method runs its work inside
 * performSuspending, with reads passing (true, false) and writes passing (false, true). Each
 * method prepares a statement on the connection it is handed, binds arguments by 1-based index,
 * steps it, and closes it in finally. Booleans are stored as the integers 0 and 1, and
 * metadataJson is stored as text or SQL NULL. The read methods undo both mappings.
 */
package net.evlania.dubaiapp

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class ChatTransferProgressDao_Impl(
  __db: RoomDatabase,
) : ChatTransferProgressDao {
  /**
   * The database that supplies the connection for every query.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by upsert for every insert.
   */
  private val __insertAdapterOfChatTransferProgressEntity:
      EntityInsertAdapter<ChatTransferProgressEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfChatTransferProgressEntity = object :
        EntityInsertAdapter<ChatTransferProgressEntity>() {
      // INSERT OR REPLACE carries out the interface's REPLACE strategy, so a row with an existing
      // messageTimestamp gives way to the new one.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `chat_transfer_progress` (`messageTimestamp`,`kind`,`percent`,`totalBytes`,`isPaused`,`updatedAt`,`metadataJson`) VALUES (?,?,?,?,?,?,?)"

      // Placeholder indexes 1 to 7 must follow the column order in createQuery. Changing one
      // without the other writes values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: ChatTransferProgressEntity) {
        statement.bindLong(1, entity.messageTimestamp)
        statement.bindText(2, entity.kind)
        statement.bindLong(3, entity.percent.toLong())
        statement.bindLong(4, entity.totalBytes)
        // true is bound as 1 and false as 0.
        val _tmp: Int = if (entity.isPaused) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        statement.bindLong(6, entity.updatedAt)
        // A null metadataJson is bound as SQL NULL and a non-null one as text.
        val _tmpMetadataJson: String? = entity.metadataJson
        if (_tmpMetadataJson == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpMetadataJson)
        }
      }
    }
  }

  /**
   * Writes the whole entity through the insert adapter and returns nothing.
   */
  public override suspend fun upsert(progress: ChatTransferProgressEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfChatTransferProgressEntity.insert(_connection, progress)
  }

  /**
   * Returns the row with the given timestamp, or null when none matches. messageTimestamp is the
   * primary key, so at most one row can match.
   */
  public override suspend fun getByTimestamp(timestamp: Long): ChatTransferProgressEntity? {
    val _sql: String = "SELECT * FROM chat_transfer_progress WHERE messageTimestamp = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, timestamp)
        // Column positions are looked up by name instead of assumed from SELECT *, and a missing
        // column throws.
        val _columnIndexOfMessageTimestamp: Int = getColumnIndexOrThrow(_stmt, "messageTimestamp")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfPercent: Int = getColumnIndexOrThrow(_stmt, "percent")
        val _columnIndexOfTotalBytes: Int = getColumnIndexOrThrow(_stmt, "totalBytes")
        val _columnIndexOfIsPaused: Int = getColumnIndexOrThrow(_stmt, "isPaused")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfMetadataJson: Int = getColumnIndexOrThrow(_stmt, "metadataJson")
        val _result: ChatTransferProgressEntity?
        if (_stmt.step()) {
          val _tmpMessageTimestamp: Long
          _tmpMessageTimestamp = _stmt.getLong(_columnIndexOfMessageTimestamp)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpPercent: Int
          // The value is read as a 64-bit integer and narrowed to Int to fit the entity field.
          _tmpPercent = _stmt.getLong(_columnIndexOfPercent).toInt()
          val _tmpTotalBytes: Long
          _tmpTotalBytes = _stmt.getLong(_columnIndexOfTotalBytes)
          val _tmpIsPaused: Boolean
          val _tmp: Int
          // Any nonzero stored value reads as true, so 1 gives true and 0 gives false.
          _tmp = _stmt.getLong(_columnIndexOfIsPaused).toInt()
          _tmpIsPaused = _tmp != 0
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpMetadataJson: String?
          if (_stmt.isNull(_columnIndexOfMetadataJson)) {
            _tmpMetadataJson = null
          } else {
            _tmpMetadataJson = _stmt.getText(_columnIndexOfMetadataJson)
          }
          // The arguments are positional and must keep the entity's declared field order.
          _result = ChatTransferProgressEntity(_tmpMessageTimestamp,_tmpKind,_tmpPercent,_tmpTotalBytes,_tmpIsPaused,_tmpUpdatedAt,_tmpMetadataJson)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        // Closing in finally releases the statement on every path, including a throw from
        // getColumnIndexOrThrow.
        _stmt.close()
      }
    }
  }

  /**
   * Reads every row, and an empty table gives an empty list. The query has no ORDER BY, so row
   * order is whatever SQLite returns.
   */
  public override suspend fun getAll(): List<ChatTransferProgressEntity> {
    val _sql: String = "SELECT * FROM chat_transfer_progress"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfMessageTimestamp: Int = getColumnIndexOrThrow(_stmt, "messageTimestamp")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfPercent: Int = getColumnIndexOrThrow(_stmt, "percent")
        val _columnIndexOfTotalBytes: Int = getColumnIndexOrThrow(_stmt, "totalBytes")
        val _columnIndexOfIsPaused: Int = getColumnIndexOrThrow(_stmt, "isPaused")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfMetadataJson: Int = getColumnIndexOrThrow(_stmt, "metadataJson")
        val _result: MutableList<ChatTransferProgressEntity> = mutableListOf()
        // Each step moves to the next row until it returns false. Every row is mapped the same way
        // as in getByTimestamp.
        while (_stmt.step()) {
          val _item: ChatTransferProgressEntity
          val _tmpMessageTimestamp: Long
          _tmpMessageTimestamp = _stmt.getLong(_columnIndexOfMessageTimestamp)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpPercent: Int
          _tmpPercent = _stmt.getLong(_columnIndexOfPercent).toInt()
          val _tmpTotalBytes: Long
          _tmpTotalBytes = _stmt.getLong(_columnIndexOfTotalBytes)
          val _tmpIsPaused: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPaused).toInt()
          _tmpIsPaused = _tmp != 0
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpMetadataJson: String?
          if (_stmt.isNull(_columnIndexOfMetadataJson)) {
            _tmpMetadataJson = null
          } else {
            _tmpMetadataJson = _stmt.getText(_columnIndexOfMetadataJson)
          }
          _item = ChatTransferProgressEntity(_tmpMessageTimestamp,_tmpKind,_tmpPercent,_tmpTotalBytes,_tmpIsPaused,_tmpUpdatedAt,_tmpMetadataJson)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Works like getAll but keeps only rows whose kind text matches exactly, so an unknown kind
   * gives an empty list.
   */
  public override suspend fun getAllByKind(kind: String): List<ChatTransferProgressEntity> {
    val _sql: String = "SELECT * FROM chat_transfer_progress WHERE kind = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // kind is bound as a parameter and never spliced into the SQL text.
        _stmt.bindText(_argIndex, kind)
        val _columnIndexOfMessageTimestamp: Int = getColumnIndexOrThrow(_stmt, "messageTimestamp")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfPercent: Int = getColumnIndexOrThrow(_stmt, "percent")
        val _columnIndexOfTotalBytes: Int = getColumnIndexOrThrow(_stmt, "totalBytes")
        val _columnIndexOfIsPaused: Int = getColumnIndexOrThrow(_stmt, "isPaused")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfMetadataJson: Int = getColumnIndexOrThrow(_stmt, "metadataJson")
        val _result: MutableList<ChatTransferProgressEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatTransferProgressEntity
          val _tmpMessageTimestamp: Long
          _tmpMessageTimestamp = _stmt.getLong(_columnIndexOfMessageTimestamp)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpPercent: Int
          _tmpPercent = _stmt.getLong(_columnIndexOfPercent).toInt()
          val _tmpTotalBytes: Long
          _tmpTotalBytes = _stmt.getLong(_columnIndexOfTotalBytes)
          val _tmpIsPaused: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPaused).toInt()
          _tmpIsPaused = _tmp != 0
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpMetadataJson: String?
          if (_stmt.isNull(_columnIndexOfMetadataJson)) {
            _tmpMetadataJson = null
          } else {
            _tmpMetadataJson = _stmt.getText(_columnIndexOfMetadataJson)
          }
          _item = ChatTransferProgressEntity(_tmpMessageTimestamp,_tmpKind,_tmpPercent,_tmpTotalBytes,_tmpIsPaused,_tmpUpdatedAt,_tmpMetadataJson)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This override has no default for updatedAt. A caller going through the interface that leaves
   * it out gets the current time from the interface's default.
   */
  public override suspend fun updateProgress(
    timestamp: Long,
    percent: Int,
    totalBytes: Long,
    isPaused: Boolean,
    updatedAt: Long,
  ) {
    val _sql: String = "UPDATE chat_transfer_progress SET percent = ?, totalBytes = ?, isPaused = ?, updatedAt = ? WHERE messageTimestamp = ?"
    // Changes only the row whose messageTimestamp matches. If no row matches, zero rows change and
    // no error is raised.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes 1 to 4 follow the SET clause and index 5 is the WHERE value. For example,
        // updateProgress(42, 50, 1000, false, t) binds 50, 1000, 0, t, 42.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, percent.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, totalBytes)
        _argIndex = 3
        val _tmp: Int = if (isPaused) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 4
        _stmt.bindLong(_argIndex, updatedAt)
        _argIndex = 5
        _stmt.bindLong(_argIndex, timestamp)
        // UPDATE returns no rows, so step runs once for its effect and its result is ignored.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * For example, rows at 30, 99 and 100 percent give paused flags on the first two, and the row at
   * 100 is left unchanged.
   */
  public override suspend fun markAllPaused(updatedAt: Long) {
    val _sql: String = "UPDATE chat_transfer_progress SET isPaused = 1, updatedAt = ? WHERE percent < 100"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, updatedAt)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A timestamp that has no row deletes nothing.
   */
  public override suspend fun deleteByTimestamp(timestamp: Long) {
    val _sql: String = "DELETE FROM chat_transfer_progress WHERE messageTimestamp = ?"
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

  /**
   * Empties the table in a single statement.
   */
  public override suspend fun deleteAll() {
    val _sql: String = "DELETE FROM chat_transfer_progress"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns an empty list because every column maps to a built-in type and Boolean is converted
   * inline.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
