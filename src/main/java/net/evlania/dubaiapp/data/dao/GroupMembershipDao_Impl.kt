/*
 * Implements GroupMembershipDao on a RoomDatabase. Suspend reads run in performSuspending on a
 * read-only connection, and writes run in a transaction. observeIsMember uses createFlow, which
 * re-runs its query whenever group_membership is written. isMember is stored as the integer 1 or 0
 * and read back as true for any nonzero value. Each statement that is prepared by hand is closed
 * in a finally block or a use call.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass
import net.evlania.dubaiapp.data.model.GroupMembershipEntity

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION"])
public class GroupMembershipDao_Impl(
  __db: RoomDatabase,
) : GroupMembershipDao {
  /**
   * The database whose connections every method here borrows.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every upsert call.
   */
  private val __insertAdapterOfGroupMembershipEntity: EntityInsertAdapter<GroupMembershipEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfGroupMembershipEntity = object : EntityInsertAdapter<GroupMembershipEntity>() {
      // The column order here must match the bind indexes 1 to 3 below.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `group_membership` (`groupId`,`isMember`,`updatedAt`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: GroupMembershipEntity) {
        statement.bindText(1, entity.groupId)
        // Stored as 1 for true and 0 for false, which get and observeIsMember decode as nonzero
        // means true.
        val _tmp: Int = if (entity.isMember) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        statement.bindLong(3, entity.updatedAt)
      }
    }
  }

  /**
   * The flags request a writable connection inside a transaction. Because the statement is INSERT
   * OR REPLACE, a row that clashes on a key is replaced.
   */
  public override suspend fun upsert(entity: GroupMembershipEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfGroupMembershipEntity.insert(_connection, entity)
  }

  public override suspend fun get(groupId: String): GroupMembershipEntity? {
    val _sql: String = "SELECT * FROM group_membership WHERE groupId = ? LIMIT 1"
    // The flags request a read-only connection with no transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, groupId)
        // Columns are looked up by name, and a missing column throws instead of reading the wrong
        // index.
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
        val _columnIndexOfIsMember: Int = getColumnIndexOrThrow(_stmt, "isMember")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: GroupMembershipEntity?
        if (_stmt.step()) {
          val _tmpGroupId: String
          _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
          val _tmpIsMember: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsMember).toInt()
          _tmpIsMember = _tmp != 0
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = GroupMembershipEntity(
            groupId = _tmpGroupId,
            isMember = _tmpIsMember,
            updatedAt = _tmpUpdatedAt,
          )
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeIsMember(groupId: String): Flow<Boolean?> {
    val _sql: String = "SELECT isMember FROM group_membership WHERE groupId = ? LIMIT 1"
    // The block runs again after any write to group_membership, even a write for another groupId,
    // so the same value may be emitted again.
    return createFlow(__db, false, arrayOf("group_membership")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, groupId)
        val _result: Boolean?
        if (_stmt.step()) {
          val _tmp: Int?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0).toInt()
          }
          val _tmp_1: Boolean?
          if (_tmp == null) {
            _tmp_1 = null
          } else {
            _tmp_1 = _tmp != 0
          }
          _result = _tmp_1
        } else {
          // A missing row also gives null, so collectors cannot tell it apart from a NULL column.
          _result = null
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateMembership(
    groupId: String,
    isMember: Boolean,
    updatedAt: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE group_membership SET isMember = ?, updatedAt = ? WHERE groupId = ?"
    // use closes the statement even when step throws.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      val _tmp: Int = if (isMember) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      // The indexes follow the order of the ? marks: isMember is 1, updatedAt is 2 and groupId is
      // 3.
      _argIndex = 2
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 3
      _stmt.bindText(_argIndex, groupId)
      _stmt.step()
    }
  }

  public override suspend fun delete(groupId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM group_membership WHERE groupId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, groupId)
      _stmt.step()
    }
  }

  public companion object {
    /**
     * Returns an empty list, so this DAO declares no type converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
