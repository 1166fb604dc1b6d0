package net.evlania.dubaiapp.`data`.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.Int
import kotlin.Long
import kotlin.String
import kotlin.Suppress
import kotlin.collections.List
import kotlin.collections.MutableList
import kotlin.collections.mutableListOf
import kotlin.reflect.KClass
import net.evlania.dubaiapp.`data`.model.PendingActionEntity

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class PendingActionDao_Impl(
  __db: RoomDatabase,
) : PendingActionDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfPendingActionEntity: EntityInsertAdapter<PendingActionEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfPendingActionEntity = object : EntityInsertAdapter<PendingActionEntity>() {
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `pending_actions` (`id`,`actionJson`,`createdAt`) VALUES (nullif(?, 0),?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PendingActionEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.actionJson)
        statement.bindLong(3, entity.createdAt)
      }
    }
  }

  public override suspend fun insert(action: PendingActionEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfPendingActionEntity.insertAndReturnId(_connection, action)
    _result
  }

  public override suspend fun getAll(): List<PendingActionEntity> {
    val _sql: String = "SELECT * FROM pending_actions ORDER BY id ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfActionJson: Int = getColumnIndexOrThrow(_stmt, "actionJson")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<PendingActionEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(PendingActionEntity(_stmt.getLong(_columnIndexOfId), _stmt.getText(_columnIndexOfActionJson), _stmt.getLong(_columnIndexOfCreatedAt)))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun delete(id: Long) {
    val _sql: String = "DELETE FROM pending_actions WHERE id = ?"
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

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
