/*
 * Reads and writes the recent_media table through a RoomDatabase, with each method borrowing a
 * connection from performSuspending. Reads ask for a read-only connection outside a transaction,
 * while writes ask for a writable one inside a transaction. Rows map to RecentMediaEntity through
 * five columns: content, type, previewUrl, lastUsed and useCount, bound and read in that fixed
 * order. Usage is tracked by two separate writes: insertIfMissing adds a row starting at useCount
 * 1, and bumpUsage updates rows matched by content. Each statement prepared here is closed in a
 * finally block, so it is released even when stepping or reading throws.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import net.evlania.dubaiapp.data.model.RecentMediaEntity

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class RecentMediaDao_Impl(
  __db: RoomDatabase,
) : RecentMediaDao {
  private val __db: RoomDatabase

  /**
   * Builds the INSERT OR REPLACE used by insertAll. When a new row clashes with an existing key,
   * SQLite deletes the old row and writes the new one, so all five columns take the incoming
   * values.
   */
  private val __insertAdapterOfRecentMediaEntity: EntityInsertAdapter<RecentMediaEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfRecentMediaEntity = object : EntityInsertAdapter<RecentMediaEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `recent_media` (`content`,`type`,`previewUrl`,`lastUsed`,`useCount`) VALUES (?,?,?,?,?)"

      // Placeholders are 1-based and follow the column list in createQuery. useCount is widened to
      // Long because SQLite integers are bound as 64-bit values.
      protected override fun bind(statement: SQLiteStatement, entity: RecentMediaEntity) {
        statement.bindText(1, entity.content)
        statement.bindText(2, entity.type)
        statement.bindText(3, entity.previewUrl)
        statement.bindLong(4, entity.lastUsed)
        statement.bindLong(5, entity.useCount.toLong())
      }
    }
  }

  /**
   * All items go in under one transaction, so they commit together. An empty list inserts nothing.
   */
  public override suspend fun insertAll(items: List<RecentMediaEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfRecentMediaEntity.insert(_connection, items)
  }

  // Runs the interface's default replaceAll inside one transaction
  public override suspend fun replaceAll(items: List<RecentMediaEntity>): Unit = performInTransactionSuspending(__db) {
    // Because the whole default body runs inside this one transaction, its steps commit together.
    // If any step throws, all of them roll back.
    super@RecentMediaDao_Impl.replaceAll(items)
  }

  public override suspend fun getRecent(limit: Int): List<RecentMediaEntity> {
    // Newest first. For example, with rows whose lastUsed values are 10, 30 and 20 and a limit of
    // 2, the rows come back in the order 30, 20.
    val _sql: String = "SELECT * FROM recent_media ORDER BY lastUsed DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // SQLite treats a negative LIMIT as no limit, so every row is returned in that case.
        _stmt.bindLong(_argIndex, limit.toLong())
        // Column positions are looked up once, before the loop. The lookup throws if the result
        // has no column of that name.
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfPreviewUrl: Int = getColumnIndexOrThrow(_stmt, "previewUrl")
        val _columnIndexOfLastUsed: Int = getColumnIndexOrThrow(_stmt, "lastUsed")
        val _columnIndexOfUseCount: Int = getColumnIndexOrThrow(_stmt, "useCount")
        val _result: MutableList<RecentMediaEntity> = mutableListOf()
        // step returns false after the last row, so an empty table yields an empty list rather
        // than null.
        while (_stmt.step()) {
          val _item: RecentMediaEntity
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpPreviewUrl: String
          _tmpPreviewUrl = _stmt.getText(_columnIndexOfPreviewUrl)
          val _tmpLastUsed: Long
          _tmpLastUsed = _stmt.getLong(_columnIndexOfLastUsed)
          val _tmpUseCount: Int
          // The stored 64-bit count is narrowed to the Int field of the entity.
          _tmpUseCount = _stmt.getLong(_columnIndexOfUseCount).toInt()
          _item = RecentMediaEntity(_tmpContent,_tmpType,_tmpPreviewUrl,_tmpLastUsed,_tmpUseCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM recent_media"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) always produces exactly one row, so the fallback of 0 is reached only if step
        // yields no row at all.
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

  public override suspend fun getAllForBackup(): List<RecentMediaEntity> {
    // Returns the same mapping and order as getRecent, but with no row limit.
    val _sql: String = "SELECT * FROM recent_media ORDER BY lastUsed DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfPreviewUrl: Int = getColumnIndexOrThrow(_stmt, "previewUrl")
        val _columnIndexOfLastUsed: Int = getColumnIndexOrThrow(_stmt, "lastUsed")
        val _columnIndexOfUseCount: Int = getColumnIndexOrThrow(_stmt, "useCount")
        val _result: MutableList<RecentMediaEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: RecentMediaEntity
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpPreviewUrl: String
          _tmpPreviewUrl = _stmt.getText(_columnIndexOfPreviewUrl)
          val _tmpLastUsed: Long
          _tmpLastUsed = _stmt.getLong(_columnIndexOfLastUsed)
          val _tmpUseCount: Int
          _tmpUseCount = _stmt.getLong(_columnIndexOfUseCount).toInt()
          _item = RecentMediaEntity(_tmpContent,_tmpType,_tmpPreviewUrl,_tmpLastUsed,_tmpUseCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Because of OR IGNORE, a row that clashes with an existing key is skipped and the existing row
   * keeps its lastUsed, useCount and previewUrl. A new row always starts with useCount 1 and
   * lastUsed set to ts.
   */
  public override suspend fun insertIfMissing(
    content: String,
    type: String,
    previewUrl: String,
    ts: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        INSERT OR IGNORE INTO recent_media (content, type, previewUrl, lastUsed, useCount)
        |        VALUES (?, ?, ?, ?, 1)
        |    
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, content)
      _argIndex = 2
      _stmt.bindText(_argIndex, type)
      _argIndex = 3
      _stmt.bindText(_argIndex, previewUrl)
      _argIndex = 4
      _stmt.bindLong(_argIndex, ts)
      // The result of the step is not read, so this method cannot tell a caller whether the row
      // was added or ignored.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets lastUsed to ts, adds one to useCount and overwrites previewUrl on every row whose content
   * matches. For example, a row with useCount 4 ends at 5.
   */
  public override suspend fun bumpUsage(
    content: String,
    previewUrl: String,
    ts: Long,
  ): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE recent_media
        |        SET lastUsed = ?, useCount = useCount + 1, previewUrl = ?
        |        WHERE content = ?
        |    
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, ts)
      _argIndex = 2
      _stmt.bindText(_argIndex, previewUrl)
      _argIndex = 3
      _stmt.bindText(_argIndex, content)
      _stmt.step()
      // This reads the change count of the statement just stepped on this same connection. That
      // count is the return value, and it is 0 when no content matches.
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes only rows whose content equals the argument exactly. If nothing matches, nothing
   * changes.
   */
  public override suspend fun delete(content: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM recent_media WHERE content = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, content)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes every row in the table, within a single transaction.
   */
  public override suspend fun clear(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM recent_media"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * This list is empty because every entity field is bound directly as text or as an integer.
     */
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
