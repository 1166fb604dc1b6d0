package net.evlania.dubaiapp.`data`.dao

import androidx.room.EntityDeleteOrUpdateAdapter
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
import kotlin.Unit
import kotlin.collections.List
import kotlin.collections.MutableList
import kotlin.collections.mutableListOf
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import net.evlania.dubaiapp.DislikedSong
import net.evlania.dubaiapp.`data`.model.FavoriteMusicEntity

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class FavoriteMusicDao_Impl(
  __db: RoomDatabase,
) : FavoriteMusicDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfFavoriteMusicEntity: EntityInsertAdapter<FavoriteMusicEntity>

  private val __deleteAdapterOfFavoriteMusicEntity: EntityDeleteOrUpdateAdapter<FavoriteMusicEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfFavoriteMusicEntity = object : EntityInsertAdapter<FavoriteMusicEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `favorite_music` (`id`,`title`,`artist`,`downloadUrl`,`localPath`,`coverUrl`,`isLiked`,`coverLocalPath`,`lastPosition`,`duration`,`dateAdded`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FavoriteMusicEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.artist)
        statement.bindText(4, entity.downloadUrl)
        val _tmpLocalPath: String? = entity.localPath
        if (_tmpLocalPath == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpLocalPath)
        }
        val _tmpCoverUrl: String? = entity.coverUrl
        if (_tmpCoverUrl == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpCoverUrl)
        }
        val _tmp: Int = if (entity.isLiked) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        val _tmpCoverLocalPath: String? = entity.coverLocalPath
        if (_tmpCoverLocalPath == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpCoverLocalPath)
        }
        statement.bindLong(9, entity.lastPosition)
        statement.bindLong(10, entity.duration)
        statement.bindLong(11, entity.dateAdded)
      }
    }
    this.__deleteAdapterOfFavoriteMusicEntity = object : EntityDeleteOrUpdateAdapter<FavoriteMusicEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `favorite_music` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: FavoriteMusicEntity) {
        statement.bindLong(1, entity.id)
      }
    }
  }

  public override suspend fun insertFavorite(music: FavoriteMusicEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFavoriteMusicEntity.insert(_connection, music)
  }

  public override suspend fun removeFavorite(music: FavoriteMusicEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfFavoriteMusicEntity.handle(_connection, music)
  }

  public override fun getAllFavorites(): Flow<List<FavoriteMusicEntity>> {
    val _sql: String = "SELECT * FROM favorite_music ORDER BY title ASC"
    return createFlow(__db, false, arrayOf("favorite_music")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfArtist: Int = getColumnIndexOrThrow(_stmt, "artist")
        val _columnIndexOfDownloadUrl: Int = getColumnIndexOrThrow(_stmt, "downloadUrl")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "coverUrl")
        val _columnIndexOfIsLiked: Int = getColumnIndexOrThrow(_stmt, "isLiked")
        val _columnIndexOfCoverLocalPath: Int = getColumnIndexOrThrow(_stmt, "coverLocalPath")
        val _columnIndexOfLastPosition: Int = getColumnIndexOrThrow(_stmt, "lastPosition")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _result: MutableList<FavoriteMusicEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FavoriteMusicEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpArtist: String
          _tmpArtist = _stmt.getText(_columnIndexOfArtist)
          val _tmpDownloadUrl: String
          _tmpDownloadUrl = _stmt.getText(_columnIndexOfDownloadUrl)
          val _tmpLocalPath: String?
          if (_stmt.isNull(_columnIndexOfLocalPath)) {
            _tmpLocalPath = null
          } else {
            _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          }
          val _tmpCoverUrl: String?
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmpCoverUrl = null
          } else {
            _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          }
          val _tmpIsLiked: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsLiked).toInt()
          _tmpIsLiked = _tmp != 0
          val _tmpCoverLocalPath: String?
          if (_stmt.isNull(_columnIndexOfCoverLocalPath)) {
            _tmpCoverLocalPath = null
          } else {
            _tmpCoverLocalPath = _stmt.getText(_columnIndexOfCoverLocalPath)
          }
          val _tmpLastPosition: Long
          _tmpLastPosition = _stmt.getLong(_columnIndexOfLastPosition)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          _item = FavoriteMusicEntity(_tmpId,_tmpTitle,_tmpArtist,_tmpDownloadUrl,_tmpLocalPath,_tmpCoverUrl,_tmpIsLiked,_tmpCoverLocalPath,_tmpLastPosition,_tmpDuration,_tmpDateAdded)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllFavoritesAsList(): List<FavoriteMusicEntity> {
    val _sql: String = "SELECT * FROM favorite_music ORDER BY title ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfArtist: Int = getColumnIndexOrThrow(_stmt, "artist")
        val _columnIndexOfDownloadUrl: Int = getColumnIndexOrThrow(_stmt, "downloadUrl")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "coverUrl")
        val _columnIndexOfIsLiked: Int = getColumnIndexOrThrow(_stmt, "isLiked")
        val _columnIndexOfCoverLocalPath: Int = getColumnIndexOrThrow(_stmt, "coverLocalPath")
        val _columnIndexOfLastPosition: Int = getColumnIndexOrThrow(_stmt, "lastPosition")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _result: MutableList<FavoriteMusicEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FavoriteMusicEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpArtist: String
          _tmpArtist = _stmt.getText(_columnIndexOfArtist)
          val _tmpDownloadUrl: String
          _tmpDownloadUrl = _stmt.getText(_columnIndexOfDownloadUrl)
          val _tmpLocalPath: String?
          if (_stmt.isNull(_columnIndexOfLocalPath)) {
            _tmpLocalPath = null
          } else {
            _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          }
          val _tmpCoverUrl: String?
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmpCoverUrl = null
          } else {
            _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          }
          val _tmpIsLiked: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsLiked).toInt()
          _tmpIsLiked = _tmp != 0
          val _tmpCoverLocalPath: String?
          if (_stmt.isNull(_columnIndexOfCoverLocalPath)) {
            _tmpCoverLocalPath = null
          } else {
            _tmpCoverLocalPath = _stmt.getText(_columnIndexOfCoverLocalPath)
          }
          val _tmpLastPosition: Long
          _tmpLastPosition = _stmt.getLong(_columnIndexOfLastPosition)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          _item = FavoriteMusicEntity(_tmpId,_tmpTitle,_tmpArtist,_tmpDownloadUrl,_tmpLocalPath,_tmpCoverUrl,_tmpIsLiked,_tmpCoverLocalPath,_tmpLastPosition,_tmpDuration,_tmpDateAdded)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllDislikedSongs(): List<DislikedSong> {
    val _sql: String = "SELECT * FROM disliked_songs"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfArtist: Int = getColumnIndexOrThrow(_stmt, "artist")
        val _result: MutableList<DislikedSong> = mutableListOf()
        while (_stmt.step()) {
          val _item: DislikedSong
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpArtist: String
          _tmpArtist = _stmt.getText(_columnIndexOfArtist)
          _item = DislikedSong(_tmpTitle,_tmpArtist)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun isFavorite(title: String, artist: String): Boolean {
    val _sql: String = """
        |
        |        SELECT EXISTS (
        |            SELECT 1 FROM favorite_music 
        |            WHERE title = ? AND artist = ?
        |        )
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, title)
        _argIndex = 2
        _stmt.bindText(_argIndex, artist)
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

  public override fun observeFavorite(title: String, artist: String): Flow<Boolean> {
    val _sql: String = """
        |
        |        SELECT EXISTS (
        |            SELECT 1 FROM favorite_music 
        |            WHERE title = ? AND artist = ?
        |        )
        |        
        """.trimMargin()
    return createFlow(__db, false, arrayOf("favorite_music")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, title)
        _argIndex = 2
        _stmt.bindText(_argIndex, artist)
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

  public override suspend fun getCoverLocalPath(title: String, artist: String): String? {
    val _sql: String = "SELECT coverLocalPath FROM favorite_music WHERE title = ? AND artist = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, title)
        _argIndex = 2
        _stmt.bindText(_argIndex, artist)
        val _result: String?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getText(0)
          }
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getLocalPath(title: String, artist: String): String? {
    val _sql: String = "SELECT localPath FROM favorite_music WHERE title = ? AND artist = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, title)
        _argIndex = 2
        _stmt.bindText(_argIndex, artist)
        val _result: String?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getText(0)
          }
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getLastPosition(title: String, artist: String): Long? {
    val _sql: String = "SELECT lastPosition FROM favorite_music WHERE title = ? AND artist = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, title)
        _argIndex = 2
        _stmt.bindText(_argIndex, artist)
        val _result: Long?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getLong(0)
          }
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getDuration(title: String, artist: String): Long? {
    val _sql: String = "SELECT duration FROM favorite_music WHERE title = ? AND artist = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, title)
        _argIndex = 2
        _stmt.bindText(_argIndex, artist)
        val _result: Long?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getLong(0)
          }
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMusicRating(title: String, artist: String): Boolean? {
    val _sql: String = "SELECT isLiked FROM favorite_music WHERE title = ? AND artist = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, title)
        _argIndex = 2
        _stmt.bindText(_argIndex, artist)
        val _result: Boolean?
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeMusicRating(title: String, artist: String): Flow<Boolean> {
    val _sql: String = """
        |
        |        SELECT COALESCE((
        |            SELECT isLiked FROM favorite_music 
        |            WHERE title = ? AND artist = ? LIMIT 1
        |        ), 0)
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("favorite_music")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, title)
        _argIndex = 2
        _stmt.bindText(_argIndex, artist)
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

  public override suspend fun removeByTitleAndArtist(title: String, artist: String) {
    val _sql: String = "DELETE FROM favorite_music WHERE title = ? AND artist = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, title)
        _argIndex = 2
        _stmt.bindText(_argIndex, artist)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateLocalPath(
    title: String,
    artist: String,
    localPath: String,
  ) {
    val _sql: String = "UPDATE favorite_music SET localPath = ? WHERE title = ? AND artist = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, localPath)
        _argIndex = 2
        _stmt.bindText(_argIndex, title)
        _argIndex = 3
        _stmt.bindText(_argIndex, artist)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updatePlaybackPosition(
    title: String,
    artist: String,
    position: Long,
    duration: Long,
  ) {
    val _sql: String = "UPDATE favorite_music SET lastPosition = ?, duration = ? WHERE title = ? AND artist = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, position)
        _argIndex = 2
        _stmt.bindLong(_argIndex, duration)
        _argIndex = 3
        _stmt.bindText(_argIndex, title)
        _argIndex = 4
        _stmt.bindText(_argIndex, artist)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateCoverLocalPath(
    title: String,
    artist: String,
    coverLocalPath: String,
  ) {
    val _sql: String = "UPDATE favorite_music SET coverLocalPath = ? WHERE title = ? AND artist = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, coverLocalPath)
        _argIndex = 2
        _stmt.bindText(_argIndex, title)
        _argIndex = 3
        _stmt.bindText(_argIndex, artist)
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
