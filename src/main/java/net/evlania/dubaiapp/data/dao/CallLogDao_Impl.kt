/*
 * Implements the call log data access over Room's SQLite connection layer, reading and writing
 * rows of the call_log table as CallLogEntity values. The writes are insert, delete and the two
 * updates, and each runs in a suspending write transaction. The insert reuses one adapter built at
 * construction, while the other writes prepare a statement on each call. The four Flow queries are
 * re-run by createFlow whenever call_log changes, while getRecentCallsSync runs once in a
 * read-only pass. Every read maps columns by name through the same eleven-field conversion, and
 * every statement prepared here is closed in a finally block.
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
import net.evlania.dubaiapp.data.model.CallLogEntity

@Suppress(
  "NAME_SHADOWING", "UNNECESSARY_NOT_NULL_ASSERTION", "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
)
public class CallLogDao_Impl(
  __db: RoomDatabase,
) : CallLogDao {
  /**
   * Database handed to performSuspending and createFlow by every method; the connection each block
   * receives comes from it.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by insertCall, so the INSERT text and its binding order are
   * fixed for all inserts.
   */
  private val __insertAdapterOfCallLogEntity: EntityInsertAdapter<CallLogEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfCallLogEntity = object : EntityInsertAdapter<CallLogEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL, so SQLite picks the key for a new row when id is
      // an integer primary key; a non-zero id is written as given. OR REPLACE removes any existing
      // row that clashes on a unique key before inserting, so inserting an entity whose id already
      // exists overwrites that row instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `call_log` (`id`,`callId`,`remoteMobile`,`remoteName`,`remoteAvatar`,`isIncoming`,`isVideo`,`callStatus`,`startTime`,`endTime`,`duration`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

      // Placeholders are 1-based and must follow the column list in createQuery; reordering either
      // side without the other writes values into the wrong columns. Example: entity.callStatus
      // goes to index 8, the eighth listed column, callStatus.
      protected override fun bind(statement: SQLiteStatement, entity: CallLogEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.callId)
        statement.bindText(3, entity.remoteMobile)
        statement.bindText(4, entity.remoteName)
        statement.bindText(5, entity.remoteAvatar)
        // SQLite has no boolean type, so the flags are stored as 1 for true and 0 for false; the
        // readers below turn any non-zero value back into true.
        val _tmp: Int = if (entity.isIncoming) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        val _tmp_1: Int = if (entity.isVideo) 1 else 0
        statement.bindLong(7, _tmp_1.toLong())
        statement.bindText(8, entity.callStatus)
        statement.bindLong(9, entity.startTime)
        statement.bindLong(10, entity.endTime)
        statement.bindLong(11, entity.duration)
      }
    }
  }

  /**
   * Runs the insert as a write (read-only false) inside a transaction (true), suspending the
   * caller until it is done.
   */
  public override suspend fun insertCall(call: CallLogEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfCallLogEntity.insert(_connection, call)
  }

  /**
   * Emits the whole table, newest startTime first, and emits again each time call_log is written;
   * rows with equal startTime have no fixed order between them.
   */
  public override fun getAllCalls(): Flow<List<CallLogEntity>> {
    val _sql: String = "SELECT * FROM call_log ORDER BY startTime DESC"
    // The false means the query is not wrapped in a transaction; the table name array is what
    // invalidation tracking watches, so writes to other tables do not trigger a re-query.
    return createFlow(__db, false, arrayOf("call_log")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally closes the statement even when a column lookup or row read throws, so a failed
      // query does not leave a prepared statement open.
      try {
        // Columns are found by name, not position, so the mapping does not depend on the table's
        // column order; a missing column makes the lookup throw before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCallId: Int = getColumnIndexOrThrow(_stmt, "callId")
        val _columnIndexOfRemoteMobile: Int = getColumnIndexOrThrow(_stmt, "remoteMobile")
        val _columnIndexOfRemoteName: Int = getColumnIndexOrThrow(_stmt, "remoteName")
        val _columnIndexOfRemoteAvatar: Int = getColumnIndexOrThrow(_stmt, "remoteAvatar")
        val _columnIndexOfIsIncoming: Int = getColumnIndexOrThrow(_stmt, "isIncoming")
        val _columnIndexOfIsVideo: Int = getColumnIndexOrThrow(_stmt, "isVideo")
        val _columnIndexOfCallStatus: Int = getColumnIndexOrThrow(_stmt, "callStatus")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _result: MutableList<CallLogEntity> = mutableListOf()
        // step() advances one row and returns false after the last, so an empty table yields an
        // empty list rather than null.
        while (_stmt.step()) {
          val _item: CallLogEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCallId: String
          _tmpCallId = _stmt.getText(_columnIndexOfCallId)
          val _tmpRemoteMobile: String
          _tmpRemoteMobile = _stmt.getText(_columnIndexOfRemoteMobile)
          val _tmpRemoteName: String
          _tmpRemoteName = _stmt.getText(_columnIndexOfRemoteName)
          val _tmpRemoteAvatar: String
          _tmpRemoteAvatar = _stmt.getText(_columnIndexOfRemoteAvatar)
          val _tmpIsIncoming: Boolean
          val _tmp: Int
          // Read as a Long and narrowed to Int before the zero test; any non-zero stored value
          // becomes true.
          _tmp = _stmt.getLong(_columnIndexOfIsIncoming).toInt()
          _tmpIsIncoming = _tmp != 0
          val _tmpIsVideo: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsVideo).toInt()
          _tmpIsVideo = _tmp_1 != 0
          val _tmpCallStatus: String
          _tmpCallStatus = _stmt.getText(_columnIndexOfCallStatus)
          val _tmpStartTime: Long
          _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime)
          val _tmpEndTime: Long
          _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          // Arguments are positional and must stay in the constructor's parameter order; the
          // adjacent Strings, the two Booleans and the three Longs each sit next to same-typed
          // neighbours, so a swap among them still compiles but mixes up fields.
          _item =
              CallLogEntity(_tmpId,_tmpCallId,_tmpRemoteMobile,_tmpRemoteName,_tmpRemoteAvatar,_tmpIsIncoming,_tmpIsVideo,_tmpCallStatus,_tmpStartTime,_tmpEndTime,_tmpDuration)
          _result.add(_item)
        }
        // The list is the block's result, which createFlow emits as the next value.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same mapping as getAllCalls, but only rows whose callStatus equals 'missed' are returned,
   * newest first; rows stored under any other status text are left out.
   */
  public override fun getMissedCalls(): Flow<List<CallLogEntity>> {
    val _sql: String =
        "SELECT * FROM call_log WHERE callStatus = 'missed' ORDER BY startTime DESC"
    return createFlow(__db, false, arrayOf("call_log")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCallId: Int = getColumnIndexOrThrow(_stmt, "callId")
        val _columnIndexOfRemoteMobile: Int = getColumnIndexOrThrow(_stmt, "remoteMobile")
        val _columnIndexOfRemoteName: Int = getColumnIndexOrThrow(_stmt, "remoteName")
        val _columnIndexOfRemoteAvatar: Int = getColumnIndexOrThrow(_stmt, "remoteAvatar")
        val _columnIndexOfIsIncoming: Int = getColumnIndexOrThrow(_stmt, "isIncoming")
        val _columnIndexOfIsVideo: Int = getColumnIndexOrThrow(_stmt, "isVideo")
        val _columnIndexOfCallStatus: Int = getColumnIndexOrThrow(_stmt, "callStatus")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _result: MutableList<CallLogEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CallLogEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCallId: String
          _tmpCallId = _stmt.getText(_columnIndexOfCallId)
          val _tmpRemoteMobile: String
          _tmpRemoteMobile = _stmt.getText(_columnIndexOfRemoteMobile)
          val _tmpRemoteName: String
          _tmpRemoteName = _stmt.getText(_columnIndexOfRemoteName)
          val _tmpRemoteAvatar: String
          _tmpRemoteAvatar = _stmt.getText(_columnIndexOfRemoteAvatar)
          val _tmpIsIncoming: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsIncoming).toInt()
          _tmpIsIncoming = _tmp != 0
          val _tmpIsVideo: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsVideo).toInt()
          _tmpIsVideo = _tmp_1 != 0
          val _tmpCallStatus: String
          _tmpCallStatus = _stmt.getText(_columnIndexOfCallStatus)
          val _tmpStartTime: Long
          _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime)
          val _tmpEndTime: Long
          _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          _item =
              CallLogEntity(_tmpId,_tmpCallId,_tmpRemoteMobile,_tmpRemoteName,_tmpRemoteAvatar,_tmpIsIncoming,_tmpIsVideo,_tmpCallStatus,_tmpStartTime,_tmpEndTime,_tmpDuration)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns at most limit rows, newest first, and re-emits on any change to call_log. Example:
   * with 12 rows and limit 5, the five largest startTime values come back; limit 0 gives an empty
   * list, and in SQLite a negative LIMIT means no limit at all.
   */
  public override fun getRecentCalls(limit: Int): Flow<List<CallLogEntity>> {
    val _sql: String = "SELECT * FROM call_log ORDER BY startTime DESC LIMIT ?"
    return createFlow(__db, false, arrayOf("call_log")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The limit is bound inside the block, so each re-run of the query after a table change
        // binds it again on a fresh statement.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCallId: Int = getColumnIndexOrThrow(_stmt, "callId")
        val _columnIndexOfRemoteMobile: Int = getColumnIndexOrThrow(_stmt, "remoteMobile")
        val _columnIndexOfRemoteName: Int = getColumnIndexOrThrow(_stmt, "remoteName")
        val _columnIndexOfRemoteAvatar: Int = getColumnIndexOrThrow(_stmt, "remoteAvatar")
        val _columnIndexOfIsIncoming: Int = getColumnIndexOrThrow(_stmt, "isIncoming")
        val _columnIndexOfIsVideo: Int = getColumnIndexOrThrow(_stmt, "isVideo")
        val _columnIndexOfCallStatus: Int = getColumnIndexOrThrow(_stmt, "callStatus")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _result: MutableList<CallLogEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CallLogEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCallId: String
          _tmpCallId = _stmt.getText(_columnIndexOfCallId)
          val _tmpRemoteMobile: String
          _tmpRemoteMobile = _stmt.getText(_columnIndexOfRemoteMobile)
          val _tmpRemoteName: String
          _tmpRemoteName = _stmt.getText(_columnIndexOfRemoteName)
          val _tmpRemoteAvatar: String
          _tmpRemoteAvatar = _stmt.getText(_columnIndexOfRemoteAvatar)
          val _tmpIsIncoming: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsIncoming).toInt()
          _tmpIsIncoming = _tmp != 0
          val _tmpIsVideo: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsVideo).toInt()
          _tmpIsVideo = _tmp_1 != 0
          val _tmpCallStatus: String
          _tmpCallStatus = _stmt.getText(_columnIndexOfCallStatus)
          val _tmpStartTime: Long
          _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime)
          val _tmpEndTime: Long
          _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          _item =
              CallLogEntity(_tmpId,_tmpCallId,_tmpRemoteMobile,_tmpRemoteName,_tmpRemoteAvatar,_tmpIsIncoming,_tmpIsVideo,_tmpCallStatus,_tmpStartTime,_tmpEndTime,_tmpDuration)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Live list of calls whose remoteMobile equals mobile exactly, newest first; the same number
   * stored in another format, such as with spaces, does not match.
   */
  public override fun getCallsWithUser(mobile: String): Flow<List<CallLogEntity>> {
    val _sql: String =
        "SELECT * FROM call_log WHERE remoteMobile = ? ORDER BY startTime DESC"
    return createFlow(__db, false, arrayOf("call_log")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Bound as a parameter rather than spliced into the SQL, so any characters in mobile are
        // treated as data.
        _stmt.bindText(_argIndex, mobile)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCallId: Int = getColumnIndexOrThrow(_stmt, "callId")
        val _columnIndexOfRemoteMobile: Int = getColumnIndexOrThrow(_stmt, "remoteMobile")
        val _columnIndexOfRemoteName: Int = getColumnIndexOrThrow(_stmt, "remoteName")
        val _columnIndexOfRemoteAvatar: Int = getColumnIndexOrThrow(_stmt, "remoteAvatar")
        val _columnIndexOfIsIncoming: Int = getColumnIndexOrThrow(_stmt, "isIncoming")
        val _columnIndexOfIsVideo: Int = getColumnIndexOrThrow(_stmt, "isVideo")
        val _columnIndexOfCallStatus: Int = getColumnIndexOrThrow(_stmt, "callStatus")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _result: MutableList<CallLogEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CallLogEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCallId: String
          _tmpCallId = _stmt.getText(_columnIndexOfCallId)
          val _tmpRemoteMobile: String
          _tmpRemoteMobile = _stmt.getText(_columnIndexOfRemoteMobile)
          val _tmpRemoteName: String
          _tmpRemoteName = _stmt.getText(_columnIndexOfRemoteName)
          val _tmpRemoteAvatar: String
          _tmpRemoteAvatar = _stmt.getText(_columnIndexOfRemoteAvatar)
          val _tmpIsIncoming: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsIncoming).toInt()
          _tmpIsIncoming = _tmp != 0
          val _tmpIsVideo: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsVideo).toInt()
          _tmpIsVideo = _tmp_1 != 0
          val _tmpCallStatus: String
          _tmpCallStatus = _stmt.getText(_columnIndexOfCallStatus)
          val _tmpStartTime: Long
          _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime)
          val _tmpEndTime: Long
          _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          _item =
              CallLogEntity(_tmpId,_tmpCallId,_tmpRemoteMobile,_tmpRemoteName,_tmpRemoteAvatar,_tmpIsIncoming,_tmpIsVideo,_tmpCallStatus,_tmpStartTime,_tmpEndTime,_tmpDuration)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot form of getRecentCalls that runs the same query once and returns a plain list instead
   * of a Flow, so later changes to call_log are not seen.
   */
  public override suspend fun getRecentCallsSync(limit: Int): List<CallLogEntity> {
    val _sql: String = "SELECT * FROM call_log ORDER BY startTime DESC LIMIT ?"
    // Read-only (true) and outside a transaction (false), unlike the write methods, which pass
    // false and true.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCallId: Int = getColumnIndexOrThrow(_stmt, "callId")
        val _columnIndexOfRemoteMobile: Int = getColumnIndexOrThrow(_stmt, "remoteMobile")
        val _columnIndexOfRemoteName: Int = getColumnIndexOrThrow(_stmt, "remoteName")
        val _columnIndexOfRemoteAvatar: Int = getColumnIndexOrThrow(_stmt, "remoteAvatar")
        val _columnIndexOfIsIncoming: Int = getColumnIndexOrThrow(_stmt, "isIncoming")
        val _columnIndexOfIsVideo: Int = getColumnIndexOrThrow(_stmt, "isVideo")
        val _columnIndexOfCallStatus: Int = getColumnIndexOrThrow(_stmt, "callStatus")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _result: MutableList<CallLogEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CallLogEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCallId: String
          _tmpCallId = _stmt.getText(_columnIndexOfCallId)
          val _tmpRemoteMobile: String
          _tmpRemoteMobile = _stmt.getText(_columnIndexOfRemoteMobile)
          val _tmpRemoteName: String
          _tmpRemoteName = _stmt.getText(_columnIndexOfRemoteName)
          val _tmpRemoteAvatar: String
          _tmpRemoteAvatar = _stmt.getText(_columnIndexOfRemoteAvatar)
          val _tmpIsIncoming: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsIncoming).toInt()
          _tmpIsIncoming = _tmp != 0
          val _tmpIsVideo: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsVideo).toInt()
          _tmpIsVideo = _tmp_1 != 0
          val _tmpCallStatus: String
          _tmpCallStatus = _stmt.getText(_columnIndexOfCallStatus)
          val _tmpStartTime: Long
          _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime)
          val _tmpEndTime: Long
          _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          _item =
              CallLogEntity(_tmpId,_tmpCallId,_tmpRemoteMobile,_tmpRemoteName,_tmpRemoteAvatar,_tmpIsIncoming,_tmpIsVideo,_tmpCallStatus,_tmpStartTime,_tmpEndTime,_tmpDuration)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes rows whose id column equals id inside a write transaction; an id with no row deletes
   * nothing and does not throw.
   */
  public override suspend fun deleteCall(id: Long): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM call_log WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      // A single step() runs the DELETE; there is no result row to read.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Empties call_log in one statement; collectors of the Flow queries then receive empty lists.
   */
  public override suspend fun deleteAllCalls(): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM call_log"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Matches on callId, not the row id, and sets endTime, duration and callStatus together on every
   * matching row in one transaction; with no match nothing changes and no error is raised.
   * duration is stored as passed, not computed from startTime and endTime here.
   */
  public override suspend fun updateCallEnd(
    callId: String,
    endTime: Long,
    duration: Long,
    status: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "UPDATE call_log SET endTime = ?, duration = ?, callStatus = ? WHERE callId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Indexes 1 to 4 follow the placeholder order in the SQL, so callId is bound last even
      // though it is the first parameter.
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, endTime)
      _argIndex = 2
      _stmt.bindLong(_argIndex, duration)
      _argIndex = 3
      _stmt.bindText(_argIndex, status)
      _argIndex = 4
      _stmt.bindText(_argIndex, callId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Replaces remoteAvatar on every row sharing callId, leaving the other columns as they were; no
   * match means no change.
   */
  public override suspend fun updateAvatar(callId: String, avatar: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE call_log SET remoteAvatar = ? WHERE callId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, avatar)
      _argIndex = 2
      _stmt.bindText(_argIndex, callId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * An empty list, since every column maps to a Long, String or Boolean converted inline above.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
