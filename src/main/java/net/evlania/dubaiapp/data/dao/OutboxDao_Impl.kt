package net.evlania.dubaiapp.`data`.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.Boolean
import kotlin.Int
import kotlin.Long
import kotlin.String
import kotlin.Suppress
import kotlin.collections.List
import kotlin.collections.MutableList
import kotlin.collections.mutableListOf
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import net.evlania.dubaiapp.`data`.model.OutboxRequestEntity

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class OutboxDao_Impl(
  __db: RoomDatabase,
) : OutboxDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfOutboxRequestEntity: EntityInsertAdapter<OutboxRequestEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfOutboxRequestEntity = object : EntityInsertAdapter<OutboxRequestEntity>() {
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `outbox_requests` (`id`,`method`,`url`,`body`,`kind`,`dedupKey`,`needsAuth`,`retryCount`,`lastError`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: OutboxRequestEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.method)
        statement.bindText(3, entity.url)
        statement.bindText(4, entity.body)
        statement.bindText(5, entity.kind)
        val _tmpDedupKey: String? = entity.dedupKey
        if (_tmpDedupKey == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpDedupKey)
        }
        val _tmp: Int = if (entity.needsAuth) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        statement.bindLong(8, entity.retryCount.toLong())
        val _tmpLastError: String? = entity.lastError
        if (_tmpLastError == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpLastError)
        }
        statement.bindLong(10, entity.createdAt)
      }
    }
  }

  public override suspend fun insert(req: OutboxRequestEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfOutboxRequestEntity.insertAndReturnId(_connection, req)
    _result
  }

  public override suspend fun getAll(): List<OutboxRequestEntity> {
    val _sql: String = "SELECT * FROM outbox_requests ORDER BY createdAt ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfDedupKey: Int = getColumnIndexOrThrow(_stmt, "dedupKey")
        val _columnIndexOfNeedsAuth: Int = getColumnIndexOrThrow(_stmt, "needsAuth")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<OutboxRequestEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OutboxRequestEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMethod: String
          _tmpMethod = _stmt.getText(_columnIndexOfMethod)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpDedupKey: String?
          if (_stmt.isNull(_columnIndexOfDedupKey)) {
            _tmpDedupKey = null
          } else {
            _tmpDedupKey = _stmt.getText(_columnIndexOfDedupKey)
          }
          val _tmpNeedsAuth: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfNeedsAuth).toInt()
          _tmpNeedsAuth = _tmp != 0
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = OutboxRequestEntity(_tmpId,_tmpMethod,_tmpUrl,_tmpBody,_tmpKind,_tmpDedupKey,_tmpNeedsAuth,_tmpRetryCount,_tmpLastError,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getById(id: Long): OutboxRequestEntity? {
    val _sql: String = "SELECT * FROM outbox_requests WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfDedupKey: Int = getColumnIndexOrThrow(_stmt, "dedupKey")
        val _columnIndexOfNeedsAuth: Int = getColumnIndexOrThrow(_stmt, "needsAuth")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: OutboxRequestEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMethod: String
          _tmpMethod = _stmt.getText(_columnIndexOfMethod)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpDedupKey: String?
          if (_stmt.isNull(_columnIndexOfDedupKey)) {
            _tmpDedupKey = null
          } else {
            _tmpDedupKey = _stmt.getText(_columnIndexOfDedupKey)
          }
          val _tmpNeedsAuth: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfNeedsAuth).toInt()
          _tmpNeedsAuth = _tmp != 0
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _result = OutboxRequestEntity(_tmpId,_tmpMethod,_tmpUrl,_tmpBody,_tmpKind,_tmpDedupKey,_tmpNeedsAuth,_tmpRetryCount,_tmpLastError,_tmpCreatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM outbox_requests"
    return createFlow(__db, false, arrayOf("outbox_requests")) { _connection ->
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

  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM outbox_requests"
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

  public override suspend fun deleteByDedupKey(key: String) {
    val _sql: String = "DELETE FROM outbox_requests WHERE dedupKey = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, key)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun delete(id: Long) {
    val _sql: String = "DELETE FROM outbox_requests WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markFailure(id: Long, err: String?) {
    val _sql: String = "UPDATE outbox_requests SET retryCount = retryCount + 1, lastError = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (err == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, err)
        }
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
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
