/*
 * Room DAO implementation that runs each avatar cache operation on a database connection through
 * performSuspending. The constructor builds one insert adapter that every upsert reuses. get,
 * touch and delete each prepare their own statement, bind the key, step it and then close it. get
 * maps the single row that comes back into an AvatarCacheEntity, or gives null when no row
 * matches.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import net.evlania.dubaiapp.data.model.AvatarCacheEntity

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
public class AvatarCacheDao_Impl(
  __db: RoomDatabase,
) : AvatarCacheDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and shared by every upsert call, so the INSERT OR REPLACE statement is not
   * rebuilt on each write.
   */
  private val __insertAdapterOfAvatarCacheEntity: EntityInsertAdapter<AvatarCacheEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfAvatarCacheEntity = object : EntityInsertAdapter<AvatarCacheEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `avatar_cache` (`key`,`url`,`fileSize`,`etag`,`lastModified`,`lastValidatedAt`,`downloadedAt`) VALUES (?,?,?,?,?,?,?)"

      // Bind indexes 1 to 7 must follow the column order of the INSERT text above, so that each
      // value lands in its own column.
      protected override fun bind(statement: SQLiteStatement, entity: AvatarCacheEntity) {
        statement.bindText(1, entity.key)
        statement.bindText(2, entity.url)
        statement.bindLong(3, entity.fileSize)
        val _tmpEtag: String? = entity.etag
        // etag and lastModified may be null and are bound as SQL NULL. The other five fields are
        // always bound as values.
        if (_tmpEtag == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpEtag)
        }
        val _tmpLastModified: String? = entity.lastModified
        if (_tmpLastModified == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpLastModified)
        }
        statement.bindLong(6, entity.lastValidatedAt)
        statement.bindLong(7, entity.downloadedAt)
      }
    }
  }

  /**
   * The flags mark this as a write that runs inside a transaction, so the replace happens as one
   * step.
   */
  public override suspend fun upsert(entry: AvatarCacheEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAvatarCacheEntity.insert(_connection, entry)
  }

  public override suspend fun get(key: String): AvatarCacheEntity? {
    val _sql: String = "SELECT * FROM avatar_cache WHERE `key` = ? LIMIT 1"
    // The flags mark this as a read-only query with no transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, key)
        // Each column position is looked up by name and throws if the result lacks that column.
        // This keeps the mapping correct whatever column order SELECT * returns.
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _columnIndexOfEtag: Int = getColumnIndexOrThrow(_stmt, "etag")
        val _columnIndexOfLastModified: Int = getColumnIndexOrThrow(_stmt, "lastModified")
        val _columnIndexOfLastValidatedAt: Int = getColumnIndexOrThrow(_stmt, "lastValidatedAt")
        val _columnIndexOfDownloadedAt: Int = getColumnIndexOrThrow(_stmt, "downloadedAt")
        val _result: AvatarCacheEntity?
        if (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize)
          val _tmpEtag: String?
          if (_stmt.isNull(_columnIndexOfEtag)) {
            _tmpEtag = null
          } else {
            _tmpEtag = _stmt.getText(_columnIndexOfEtag)
          }
          val _tmpLastModified: String?
          if (_stmt.isNull(_columnIndexOfLastModified)) {
            _tmpLastModified = null
          } else {
            _tmpLastModified = _stmt.getText(_columnIndexOfLastModified)
          }
          val _tmpLastValidatedAt: Long
          _tmpLastValidatedAt = _stmt.getLong(_columnIndexOfLastValidatedAt)
          val _tmpDownloadedAt: Long
          _tmpDownloadedAt = _stmt.getLong(_columnIndexOfDownloadedAt)
          // The constructor arguments follow the entity's positional order: key, url, fileSize,
          // etag, lastModified, lastValidatedAt, downloadedAt.
          _result = AvatarCacheEntity(_tmpKey,_tmpUrl,_tmpFileSize,_tmpEtag,_tmpLastModified,_tmpLastValidatedAt,_tmpDownloadedAt)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        // The statement is closed in finally, so it is released even when binding or reading
        // throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun touch(key: String, ts: Long): Unit {
    val _sql: String = "UPDATE avatar_cache SET lastValidatedAt = ? WHERE `key` = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // ts fills the first placeholder (lastValidatedAt) and key fills the second (WHERE). An
        // unknown key updates zero rows without raising an error.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ts)
        _argIndex = 2
        _stmt.bindText(_argIndex, key)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun delete(key: String): Unit {
    val _sql: String = "DELETE FROM avatar_cache WHERE `key` = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, key)
        // Deleting a key that is not present removes nothing and does not throw.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are listed, because every column here binds directly as text or a long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
