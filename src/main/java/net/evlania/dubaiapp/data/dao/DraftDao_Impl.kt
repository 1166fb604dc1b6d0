/*
 * Implements DraftDao on the drafts table through Room's performSuspending and createFlow over raw
 * SQLiteStatement calls. Writes share the one insert adapter built in init and run writable inside
 * a transaction, while one-shot reads run read-only with no transaction. observeAllDrafts runs the
 * same SELECT as getAllDraftsForBackup, but wrapped by createFlow, which re-runs it each time the
 * drafts table changes. Each statement is closed in a finally block, so it is released even when a
 * column lookup throws.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import net.evlania.dubaiapp.data.model.DraftEntity

public class DraftDao_Impl(
  __db: RoomDatabase,
) : DraftDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfDraftEntity: EntityInsertAdapter<DraftEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfDraftEntity = object : EntityInsertAdapter<DraftEntity>() {
      // OR REPLACE makes upsertDraft overwrite the conflicting row, so saving a draft twice under
      // the same key keeps one row with the later text and updatedAt.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `drafts` (`mobile`,`text`,`updatedAt`) VALUES (?,?,?)"

      // Positions 1 to 3 follow the column list of the INSERT text, so the two must change
      // together.
      protected override fun bind(statement: SQLiteStatement, entity: DraftEntity) {
        statement.bindText(1, entity.mobile)
        statement.bindText(2, entity.text)
        statement.bindLong(3, entity.updatedAt)
      }
    }
  }

  public override suspend fun upsertDraft(draft: DraftEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDraftEntity.insert(_connection, draft)
  }

  /**
   * Returns the first matching draft, or null when no row has that mobile.
   */
  public override suspend fun getDraft(mobile: String): DraftEntity? {
    val _sql: String = "SELECT * FROM drafts WHERE mobile = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, mobile)
        // Columns are found by name and a missing one throws, so SELECT * does not depend on the
        // table's column order.
        val _columnIndexOfMobile: Int = getColumnIndexOrThrow(_stmt, "mobile")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: DraftEntity?
        if (_stmt.step()) {
          val _tmpMobile: String
          _tmpMobile = _stmt.getText(_columnIndexOfMobile)
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = DraftEntity(_tmpMobile,_tmpText,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeAllDrafts(): Flow<List<DraftEntity>> {
    val _sql: String = "SELECT * FROM drafts"
    // false means no transaction. The array names the tables that trigger a fresh query, so writes
    // to drafts through upsertDraft, deleteDraft or deleteAllDrafts lead to a new list being
    // emitted.
    return createFlow(__db, false, arrayOf("drafts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfMobile: Int = getColumnIndexOrThrow(_stmt, "mobile")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<DraftEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DraftEntity
          val _tmpMobile: String
          _tmpMobile = _stmt.getText(_columnIndexOfMobile)
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = DraftEntity(_tmpMobile,_tmpText,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the same query once, read-only; an empty table gives an empty list.
   */
  public override suspend fun getAllDraftsForBackup(): List<DraftEntity> {
    val _sql: String = "SELECT * FROM drafts"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfMobile: Int = getColumnIndexOrThrow(_stmt, "mobile")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<DraftEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DraftEntity
          val _tmpMobile: String
          _tmpMobile = _stmt.getText(_columnIndexOfMobile)
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = DraftEntity(_tmpMobile,_tmpText,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A mobile with no draft changes nothing.
   */
  public override suspend fun deleteDraft(mobile: String) {
    val _sql: String = "DELETE FROM drafts WHERE mobile = ?"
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

  /**
   * Clears every draft in a single statement inside a transaction.
   */
  public override suspend fun deleteAllDrafts() {
    val _sql: String = "DELETE FROM drafts"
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
    /**
     * Empty because all three columns map straight to String or Long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
