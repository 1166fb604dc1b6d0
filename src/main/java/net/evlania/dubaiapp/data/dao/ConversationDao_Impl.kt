/*
 * Maps ConversationEntity objects to and from the conversations table through RoomDatabase and raw
 * SQLiteStatement calls. Every method runs its SQL inside performSuspending, which hands the block
 * a connection. The boolean pair marks reads as read-only with no transaction, and writes as
 * writable inside a transaction. Reads prepare a statement, bind chatId to the single placeholder,
 * step through the rows, copy the columns into new entities and close the statement in finally.
 * The insert adapter built in init is shared by every upsert call.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import net.evlania.dubaiapp.data.model.ConversationEntity

public class ConversationDao_Impl(
  __db: RoomDatabase,
) : ConversationDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused; its insert prepares the text from createQuery, fills it through
   * bind and runs it on the connection passed in.
   */
  private val __insertAdapterOfConversationEntity: EntityInsertAdapter<ConversationEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfConversationEntity = object : EntityInsertAdapter<ConversationEntity>() {
      // OR REPLACE turns this into an upsert: if the new row clashes with an existing one on the
      // primary key or a unique constraint, SQLite deletes the old row and writes this one, so two
      // upserts with the same key leave one row holding the second call's values.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `conversations` (`chatId`,`peerMobile`,`displayName`,`avatarUrl`,`badge`,`type`,`adId`,`initiatedByMe`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?)"

      // Placeholders count from 1 in the column order of the INSERT text, so adding or moving a
      // column means changing both lists together.
      protected override fun bind(statement: SQLiteStatement, entity: ConversationEntity) {
        statement.bindText(1, entity.chatId)
        statement.bindText(2, entity.peerMobile)
        statement.bindText(3, entity.displayName)
        statement.bindText(4, entity.avatarUrl)
        statement.bindText(5, entity.badge)
        statement.bindText(6, entity.type)
        statement.bindText(7, entity.adId)
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false.
        val _tmp: Int = if (entity.initiatedByMe) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindLong(9, entity.updatedAt)
      }
    }
  }

  /**
   * Writable (false) and inside a transaction (true), so a delete-then-insert done by REPLACE is
   * applied as one unit.
   */
  public override suspend fun upsert(conversation: ConversationEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfConversationEntity.insert(_connection, conversation)
  }

  public override suspend fun getByChatId(chatId: String): ConversationEntity? {
    val _sql: String = "SELECT * FROM conversations WHERE chatId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, chatId)
        // Column positions are looked up by name, and a missing column throws, so SELECT * does
        // not rely on the table's column order matching the entity.
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfPeerMobile: Int = getColumnIndexOrThrow(_stmt, "peerMobile")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfBadge: Int = getColumnIndexOrThrow(_stmt, "badge")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfInitiatedByMe: Int = getColumnIndexOrThrow(_stmt, "initiatedByMe")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: ConversationEntity?
        if (_stmt.step()) {
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpPeerMobile: String
          _tmpPeerMobile = _stmt.getText(_columnIndexOfPeerMobile)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpAvatarUrl: String
          _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
          val _tmpBadge: String
          _tmpBadge = _stmt.getText(_columnIndexOfBadge)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpInitiatedByMe: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfInitiatedByMe).toInt()
          // Any nonzero stored value reads as true, e.g. 1 gives true and 0 gives false.
          _tmpInitiatedByMe = _tmp != 0
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Arguments are positional and must follow the order of ConversationEntity's constructor
          // parameters.
          _result = ConversationEntity(_tmpChatId,_tmpPeerMobile,_tmpDisplayName,_tmpAvatarUrl,_tmpBadge,_tmpType,_tmpAdId,_tmpInitiatedByMe,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Only displayName is selected, so it sits at index 0. Null comes back both when no row matches
   * and when that row's displayName is NULL, and the caller cannot tell the two apart.
   */
  public override suspend fun getNameByChatId(chatId: String): String? {
    val _sql: String = "SELECT displayName FROM conversations WHERE chatId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, chatId)
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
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

  /**
   * No ORDER BY, so rows come in whatever order SQLite yields them; an empty table gives an empty
   * list, not null.
   */
  public override suspend fun getAll(): List<ConversationEntity> {
    val _sql: String = "SELECT * FROM conversations"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfPeerMobile: Int = getColumnIndexOrThrow(_stmt, "peerMobile")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfBadge: Int = getColumnIndexOrThrow(_stmt, "badge")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfAdId: Int = getColumnIndexOrThrow(_stmt, "adId")
        val _columnIndexOfInitiatedByMe: Int = getColumnIndexOrThrow(_stmt, "initiatedByMe")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<ConversationEntity> = mutableListOf()
        // step returns false once the rows run out, so three rows give a three-item list.
        while (_stmt.step()) {
          val _item: ConversationEntity
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpPeerMobile: String
          _tmpPeerMobile = _stmt.getText(_columnIndexOfPeerMobile)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpAvatarUrl: String
          _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
          val _tmpBadge: String
          _tmpBadge = _stmt.getText(_columnIndexOfBadge)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpAdId: String
          _tmpAdId = _stmt.getText(_columnIndexOfAdId)
          val _tmpInitiatedByMe: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfInitiatedByMe).toInt()
          _tmpInitiatedByMe = _tmp != 0
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = ConversationEntity(_tmpChatId,_tmpPeerMobile,_tmpDisplayName,_tmpAvatarUrl,_tmpBadge,_tmpType,_tmpAdId,_tmpInitiatedByMe,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs writable inside a transaction; a chatId with no row changes nothing.
   */
  public override suspend fun deleteByChatId(chatId: String) {
    val _sql: String = "DELETE FROM conversations WHERE chatId = ?"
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

  public companion object {
    /**
     * Empty because each column maps straight to String, Long or an integer-backed Boolean.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
