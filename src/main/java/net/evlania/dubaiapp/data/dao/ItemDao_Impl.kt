package net.evlania.dubaiapp.`data`.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.ByteArray
import kotlin.Int
import kotlin.Long
import kotlin.String
import kotlin.Suppress
import kotlin.Unit
import kotlin.collections.List
import kotlin.collections.MutableList
import kotlin.collections.mutableListOf
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import net.evlania.dubaiapp.`data`.model.Item

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ItemDao_Impl(
  __db: RoomDatabase,
) : ItemDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfItem: EntityInsertAdapter<Item>

  private val __deleteAdapterOfItem: EntityDeleteOrUpdateAdapter<Item>

  private val __updateAdapterOfItem: EntityDeleteOrUpdateAdapter<Item>
  init {
    this.__db = __db
    this.__insertAdapterOfItem = object : EntityInsertAdapter<Item>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `items` (`id`,`name`,`description`,`image`) VALUES (nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Item) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.description)
        val _tmpImage: ByteArray? = entity.image
        if (_tmpImage == null) {
          statement.bindNull(4)
        } else {
          statement.bindBlob(4, _tmpImage)
        }
      }
    }
    this.__deleteAdapterOfItem = object : EntityDeleteOrUpdateAdapter<Item>() {
      protected override fun createQuery(): String = "DELETE FROM `items` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Item) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfItem = object : EntityDeleteOrUpdateAdapter<Item>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `items` SET `id` = ?,`name` = ?,`description` = ?,`image` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Item) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.description)
        val _tmpImage: ByteArray? = entity.image
        if (_tmpImage == null) {
          statement.bindNull(4)
        } else {
          statement.bindBlob(4, _tmpImage)
        }
        statement.bindLong(5, entity.id)
      }
    }
  }

  public override suspend fun insertItem(item: Item): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfItem.insertAndReturnId(_connection, item)
    _result
  }

  public override suspend fun deleteItem(item: Item): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfItem.handle(_connection, item)
  }

  public override suspend fun updateItem(item: Item): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfItem.handle(_connection, item)
  }

  public override fun getAllItems(): Flow<List<Item>> {
    val _sql: String = "SELECT * FROM items"
    return createFlow(__db, false, arrayOf("items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
        val _result: MutableList<Item> = mutableListOf()
        while (_stmt.step()) {
          val _item: Item
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpImage: ByteArray?
          if (_stmt.isNull(_columnIndexOfImage)) {
            _tmpImage = null
          } else {
            _tmpImage = _stmt.getBlob(_columnIndexOfImage)
          }
          _item = Item(_tmpId,_tmpName,_tmpDescription,_tmpImage)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getItemById(id: Int): Item? {
    val _sql: String = "SELECT * FROM items WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
        val _result: Item?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpImage: ByteArray?
          if (_stmt.isNull(_columnIndexOfImage)) {
            _tmpImage = null
          } else {
            _tmpImage = _stmt.getBlob(_columnIndexOfImage)
          }
          _result = Item(_tmpId,_tmpName,_tmpDescription,_tmpImage)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
