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
import net.evlania.dubaiapp.`data`.model.FavoriteAdEntity

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class FavoriteAdDao_Impl(
  __db: RoomDatabase,
) : FavoriteAdDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfFavoriteAdEntity: EntityInsertAdapter<FavoriteAdEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfFavoriteAdEntity = object : EntityInsertAdapter<FavoriteAdEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `favorite_ads` (`id`,`fileName`,`title`,`description`,`imagePath`,`category`,`addedDate`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FavoriteAdEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.fileName)
        statement.bindText(3, entity.title)
        statement.bindText(4, entity.description)
        statement.bindText(5, entity.imagePath)
        statement.bindText(6, entity.category)
        statement.bindLong(7, entity.addedDate)
      }
    }
  }

  public override suspend fun addFavorite(favoriteAd: FavoriteAdEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfFavoriteAdEntity.insertAndReturnId(_connection, favoriteAd)
    _result
  }

  public override fun getAllFavorites(): Flow<List<FavoriteAdEntity>> {
    val _sql: String = "SELECT * FROM favorite_ads ORDER BY addedDate DESC"
    return createFlow(__db, false, arrayOf("favorite_ads")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfAddedDate: Int = getColumnIndexOrThrow(_stmt, "addedDate")
        val _result: MutableList<FavoriteAdEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FavoriteAdEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpImagePath: String
          _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpAddedDate: Long
          _tmpAddedDate = _stmt.getLong(_columnIndexOfAddedDate)
          _item = FavoriteAdEntity(_tmpId,_tmpFileName,_tmpTitle,_tmpDescription,_tmpImagePath,_tmpCategory,_tmpAddedDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun isAdFavorite(fileName: String): Flow<Boolean> {
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM favorite_ads WHERE fileName = ?)"
    return createFlow(__db, false, arrayOf("favorite_ads")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, fileName)
        val _result: Boolean
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllFavoritesForBackup(): List<FavoriteAdEntity> {
    val _sql: String = "SELECT * FROM favorite_ads ORDER BY addedDate DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfAddedDate: Int = getColumnIndexOrThrow(_stmt, "addedDate")
        val _result: MutableList<FavoriteAdEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FavoriteAdEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpImagePath: String
          _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpAddedDate: Long
          _tmpAddedDate = _stmt.getLong(_columnIndexOfAddedDate)
          _item = FavoriteAdEntity(_tmpId,_tmpFileName,_tmpTitle,_tmpDescription,_tmpImagePath,_tmpCategory,_tmpAddedDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getFavoritesCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM favorite_ads"
    return createFlow(__db, false, arrayOf("favorite_ads")) { _connection ->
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

  public override fun getFavoritesByCategory(category: String): Flow<List<FavoriteAdEntity>> {
    val _sql: String = "SELECT * FROM favorite_ads WHERE category = ? ORDER BY addedDate DESC"
    return createFlow(__db, false, arrayOf("favorite_ads")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, category)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfAddedDate: Int = getColumnIndexOrThrow(_stmt, "addedDate")
        val _result: MutableList<FavoriteAdEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FavoriteAdEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpImagePath: String
          _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpAddedDate: Long
          _tmpAddedDate = _stmt.getLong(_columnIndexOfAddedDate)
          _item = FavoriteAdEntity(_tmpId,_tmpFileName,_tmpTitle,_tmpDescription,_tmpImagePath,_tmpCategory,_tmpAddedDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun removeFavorite(fileName: String) {
    val _sql: String = "DELETE FROM favorite_ads WHERE fileName = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, fileName)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAllFavorites() {
    val _sql: String = "DELETE FROM favorite_ads"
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
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
