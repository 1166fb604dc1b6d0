/*
 * Implements ContactDao against the contacts table of a Room database, turning each ContactEntity
 * into one row of eight columns and back. Writes go through two insert adapters, one that skips a
 * conflicting row and one that replaces it, or through plain DELETE statements. performSuspending
 * runs each write inside a transaction on a writable connection. Reads either run once on a
 * read-only connection or, for getAllContacts, stream as a Flow that Room re-runs whenever the
 * contacts table changes. Every query prepares its own statement and closes it in a finally block,
 * so no statement outlives its call.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import net.evlania.dubaiapp.data.model.ContactEntity

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION"])
public class ContactDao_Impl(
  private val db: RoomDatabase,
) : ContactDao {
  /**
   * Used by insertContact. OR IGNORE means a row that conflicts with an existing one on a unique
   * or primary-key constraint is dropped without error, so the stored contact stays as it was.
   */
  private val insertAdapterOfContactEntity: EntityInsertAdapter<ContactEntity> = object :
      EntityInsertAdapter<ContactEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR IGNORE INTO `contacts` (`mobile`,`firstName`,`lastName`,`countryCode`,`avatarUrl`,`avatarColor`,`addedDate`,`isBlocked`) VALUES (?,?,?,?,?,?,?,?)"

    // Binds the eight placeholders in the same order as the column list above. avatarColor is
    // widened to a 64-bit integer, and isBlocked is stored as 1 for true and 0 for false; the
    // readers below map it back with != 0.
    protected override fun bind(statement: SQLiteStatement, entity: ContactEntity) {
      statement.bindText(1, entity.mobile)
      statement.bindText(2, entity.firstName)
      statement.bindText(3, entity.lastName)
      statement.bindText(4, entity.countryCode)
      statement.bindText(5, entity.avatarUrl)
      statement.bindLong(6, entity.avatarColor.toLong())
      statement.bindLong(7, entity.addedDate)
      val _tmp: Int = if (entity.isBlocked) 1 else 0
      statement.bindLong(8, _tmp.toLong())
    }
  }

  /**
   * Used by upsertContact. OR REPLACE deletes any row conflicting on a unique or primary-key
   * constraint and writes the new one, so every column takes the incoming value.
   */
  private val upsertAdapterOfContactEntity: EntityInsertAdapter<ContactEntity> = object :
      EntityInsertAdapter<ContactEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `contacts` (`mobile`,`firstName`,`lastName`,`countryCode`,`avatarUrl`,`avatarColor`,`addedDate`,`isBlocked`) VALUES (?,?,?,?,?,?,?,?)"

    // Binding matches the insert adapter exactly, so a change to the column list has to be made in
    // both queries and both bind methods to keep placeholder positions aligned.
    protected override fun bind(statement: SQLiteStatement, entity: ContactEntity) {
      statement.bindText(1, entity.mobile)
      statement.bindText(2, entity.firstName)
      statement.bindText(3, entity.lastName)
      statement.bindText(4, entity.countryCode)
      statement.bindText(5, entity.avatarUrl)
      statement.bindLong(6, entity.avatarColor.toLong())
      statement.bindLong(7, entity.addedDate)
      val _tmp: Int = if (entity.isBlocked) 1 else 0
      statement.bindLong(8, _tmp.toLong())
    }
  }

  public override suspend fun insertContact(contact: ContactEntity) {
    // The flags ask for a writable connection (not read-only) and a transaction, so the insert
    // commits or rolls back as a whole; the call suspends rather than blocking the caller.
    performSuspending(db, false, true) { _connection ->
      insertAdapterOfContactEntity.insert(_connection, contact)
    }
  }

  /**
   * Same write path as insertContact; only the conflict rule of the adapter differs.
   */
  public override suspend fun upsertContact(contact: ContactEntity) {
    performSuspending(db, false, true) { _connection ->
      upsertAdapterOfContactEntity.insert(_connection, contact)
    }
  }

  public override fun getAllContacts(): Flow<List<ContactEntity>> {
    val _sql: String = "SELECT * FROM contacts ORDER BY firstName ASC"
    // Watching the contacts table makes Room re-run this block and emit a fresh list each time
    // that table is invalidated, for example after insertContact or deleteContact on this
    // database; false means the read is not wrapped in a transaction.
    return createFlow(db, false, arrayOf("contacts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once per run, before stepping.
        // getColumnIndexOrThrow fails the query if a column such as isBlocked is missing from the
        // result, instead of reading the wrong slot.
        val _columnIndexOfMobile: Int = getColumnIndexOrThrow(_stmt, "mobile")
        val _columnIndexOfFirstName: Int = getColumnIndexOrThrow(_stmt, "firstName")
        val _columnIndexOfLastName: Int = getColumnIndexOrThrow(_stmt, "lastName")
        val _columnIndexOfCountryCode: Int = getColumnIndexOrThrow(_stmt, "countryCode")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfAvatarColor: Int = getColumnIndexOrThrow(_stmt, "avatarColor")
        val _columnIndexOfAddedDate: Int = getColumnIndexOrThrow(_stmt, "addedDate")
        val _columnIndexOfIsBlocked: Int = getColumnIndexOrThrow(_stmt, "isBlocked")
        val _result: MutableList<ContactEntity> = mutableListOf()
        // step() advances one row and returns false after the last, so an empty table gives an
        // empty list rather than null.
        while (_stmt.step()) {
          val _item: ContactEntity
          val _tmpMobile: String
          _tmpMobile = _stmt.getText(_columnIndexOfMobile)
          val _tmpFirstName: String
          _tmpFirstName = _stmt.getText(_columnIndexOfFirstName)
          val _tmpLastName: String
          _tmpLastName = _stmt.getText(_columnIndexOfLastName)
          val _tmpCountryCode: String
          _tmpCountryCode = _stmt.getText(_columnIndexOfCountryCode)
          val _tmpAvatarUrl: String
          _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
          val _tmpAvatarColor: Int
          // Stored as a 64-bit integer and narrowed with toInt(), so a value written from an Int,
          // for example -16777216, comes back unchanged.
          _tmpAvatarColor = _stmt.getLong(_columnIndexOfAvatarColor).toInt()
          val _tmpAddedDate: Long
          _tmpAddedDate = _stmt.getLong(_columnIndexOfAddedDate)
          val _tmpIsBlocked: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsBlocked).toInt()
          // Any nonzero stored value counts as blocked, so both 1 and 2 read as true.
          _tmpIsBlocked = _tmp != 0
          _item =
              ContactEntity(_tmpMobile,_tmpFirstName,_tmpLastName,_tmpCountryCode,_tmpAvatarUrl,_tmpAvatarColor,_tmpAddedDate,_tmpIsBlocked)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllContactsForBackup(): List<ContactEntity> {
    val _sql: String = "SELECT * FROM contacts ORDER BY firstName ASC"
    // Runs the same query as getAllContacts once, on a read-only connection with no transaction.
    // The list reflects the table at the moment of the call and is not updated afterwards.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfMobile: Int = getColumnIndexOrThrow(_stmt, "mobile")
        val _columnIndexOfFirstName: Int = getColumnIndexOrThrow(_stmt, "firstName")
        val _columnIndexOfLastName: Int = getColumnIndexOrThrow(_stmt, "lastName")
        val _columnIndexOfCountryCode: Int = getColumnIndexOrThrow(_stmt, "countryCode")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfAvatarColor: Int = getColumnIndexOrThrow(_stmt, "avatarColor")
        val _columnIndexOfAddedDate: Int = getColumnIndexOrThrow(_stmt, "addedDate")
        val _columnIndexOfIsBlocked: Int = getColumnIndexOrThrow(_stmt, "isBlocked")
        val _result: MutableList<ContactEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ContactEntity
          val _tmpMobile: String
          _tmpMobile = _stmt.getText(_columnIndexOfMobile)
          val _tmpFirstName: String
          _tmpFirstName = _stmt.getText(_columnIndexOfFirstName)
          val _tmpLastName: String
          _tmpLastName = _stmt.getText(_columnIndexOfLastName)
          val _tmpCountryCode: String
          _tmpCountryCode = _stmt.getText(_columnIndexOfCountryCode)
          val _tmpAvatarUrl: String
          _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
          val _tmpAvatarColor: Int
          _tmpAvatarColor = _stmt.getLong(_columnIndexOfAvatarColor).toInt()
          val _tmpAddedDate: Long
          _tmpAddedDate = _stmt.getLong(_columnIndexOfAddedDate)
          val _tmpIsBlocked: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsBlocked).toInt()
          _tmpIsBlocked = _tmp != 0
          _item =
              ContactEntity(_tmpMobile,_tmpFirstName,_tmpLastName,_tmpCountryCode,_tmpAvatarUrl,_tmpAvatarColor,_tmpAddedDate,_tmpIsBlocked)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getContact(mobile: String): ContactEntity? {
    val _sql: String = "SELECT * FROM contacts WHERE mobile = ? LIMIT 1"
    // Read-only with no transaction. LIMIT 1 plus a single step() means at most one row is mapped,
    // and a mobile with no match returns null.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Bound as a parameter, so the caller's text is compared as a value and not spliced into
        // the SQL.
        _stmt.bindText(_argIndex, mobile)
        val _columnIndexOfMobile: Int = getColumnIndexOrThrow(_stmt, "mobile")
        val _columnIndexOfFirstName: Int = getColumnIndexOrThrow(_stmt, "firstName")
        val _columnIndexOfLastName: Int = getColumnIndexOrThrow(_stmt, "lastName")
        val _columnIndexOfCountryCode: Int = getColumnIndexOrThrow(_stmt, "countryCode")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfAvatarColor: Int = getColumnIndexOrThrow(_stmt, "avatarColor")
        val _columnIndexOfAddedDate: Int = getColumnIndexOrThrow(_stmt, "addedDate")
        val _columnIndexOfIsBlocked: Int = getColumnIndexOrThrow(_stmt, "isBlocked")
        val _result: ContactEntity?
        if (_stmt.step()) {
          val _tmpMobile: String
          _tmpMobile = _stmt.getText(_columnIndexOfMobile)
          val _tmpFirstName: String
          _tmpFirstName = _stmt.getText(_columnIndexOfFirstName)
          val _tmpLastName: String
          _tmpLastName = _stmt.getText(_columnIndexOfLastName)
          val _tmpCountryCode: String
          _tmpCountryCode = _stmt.getText(_columnIndexOfCountryCode)
          val _tmpAvatarUrl: String
          _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
          val _tmpAvatarColor: Int
          _tmpAvatarColor = _stmt.getLong(_columnIndexOfAvatarColor).toInt()
          val _tmpAddedDate: Long
          _tmpAddedDate = _stmt.getLong(_columnIndexOfAddedDate)
          val _tmpIsBlocked: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsBlocked).toInt()
          _tmpIsBlocked = _tmp != 0
          _result =
              ContactEntity(_tmpMobile,_tmpFirstName,_tmpLastName,_tmpCountryCode,_tmpAvatarUrl,_tmpAvatarColor,_tmpAddedDate,_tmpIsBlocked)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAvatarColor(mobile: String): Int? {
    val _sql: String = "SELECT avatarColor FROM contacts WHERE mobile = ? LIMIT 1"
    // Only one column is selected, so index 0 below is avatarColor.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, mobile)
        val _result: Int?
        if (_stmt.step()) {
          val _tmp: Int?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0).toInt()
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getContactsByColor(color: Int): List<ContactEntity> {
    // There is no ORDER BY, so the order of the returned contacts is whatever SQLite yields. The
    // color is compared as an integer after widening to Long.
    val _sql: String = "SELECT * FROM contacts WHERE avatarColor = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, color.toLong())
        val _columnIndexOfMobile: Int = getColumnIndexOrThrow(_stmt, "mobile")
        val _columnIndexOfFirstName: Int = getColumnIndexOrThrow(_stmt, "firstName")
        val _columnIndexOfLastName: Int = getColumnIndexOrThrow(_stmt, "lastName")
        val _columnIndexOfCountryCode: Int = getColumnIndexOrThrow(_stmt, "countryCode")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfAvatarColor: Int = getColumnIndexOrThrow(_stmt, "avatarColor")
        val _columnIndexOfAddedDate: Int = getColumnIndexOrThrow(_stmt, "addedDate")
        val _columnIndexOfIsBlocked: Int = getColumnIndexOrThrow(_stmt, "isBlocked")
        val _result: MutableList<ContactEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ContactEntity
          val _tmpMobile: String
          _tmpMobile = _stmt.getText(_columnIndexOfMobile)
          val _tmpFirstName: String
          _tmpFirstName = _stmt.getText(_columnIndexOfFirstName)
          val _tmpLastName: String
          _tmpLastName = _stmt.getText(_columnIndexOfLastName)
          val _tmpCountryCode: String
          _tmpCountryCode = _stmt.getText(_columnIndexOfCountryCode)
          val _tmpAvatarUrl: String
          _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
          val _tmpAvatarColor: Int
          _tmpAvatarColor = _stmt.getLong(_columnIndexOfAvatarColor).toInt()
          val _tmpAddedDate: Long
          _tmpAddedDate = _stmt.getLong(_columnIndexOfAddedDate)
          val _tmpIsBlocked: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsBlocked).toInt()
          _tmpIsBlocked = _tmp != 0
          _item =
              ContactEntity(_tmpMobile,_tmpFirstName,_tmpLastName,_tmpCountryCode,_tmpAvatarUrl,_tmpAvatarColor,_tmpAddedDate,_tmpIsBlocked)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteContact(mobile: String) {
    val _sql: String = "DELETE FROM contacts WHERE mobile = ?"
    // A mobile with no matching row deletes nothing and raises no error; the number of deleted
    // rows is not reported.
    return performSuspending(db, false, true) { _connection ->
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

  public override suspend fun deleteAllContacts() {
    // Empties the table in one statement within a transaction; a collector of getAllContacts then
    // sees the table change and receives an empty list.
    val _sql: String = "DELETE FROM contacts"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteContaminatedContacts(): Int {
    // trimMargin strips each line up to its leading | and drops the blank first and last lines.
    // ${'$'} yields a literal dollar sign, so the third pattern matches mobiles starting with $. A
    // row is deleted when its mobile starts with #, @ or $, contains any ASCII letter, or starts
    // with a digit and is at least 13 characters long. For example, 1234567890123 is removed,
    // 123456789012 is kept, and +12345 passes all five tests and is kept.
    val _sql: String = """
        |
        |        DELETE FROM contacts
        |        WHERE mobile LIKE '#%'
        |           OR mobile LIKE '@%'
        |           OR mobile LIKE '${'$'}%'
        |           OR mobile GLOB '*[A-Za-z]*'
        |           OR (mobile GLOB '[0-9]*' AND length(mobile) >= 13)
        |    
        """.trimMargin()
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
        // Runs SQLite changes() on the same connection, right after step() and inside the same
        // transaction. The returned Int is therefore the number of rows this DELETE removed, or 0
        // when none matched.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every ContactEntity field maps straight to a text or integer column, with the
     * Boolean converted inline as 0 or 1.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
