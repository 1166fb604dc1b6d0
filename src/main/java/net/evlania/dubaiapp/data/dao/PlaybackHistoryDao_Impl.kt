package net.evlania.dubaiapp.`data`.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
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
import kotlin.reflect.KClass
import net.evlania.dubaiapp.`data`.model.PlaybackHistoryEntity

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class PlaybackHistoryDao_Impl(
  __db: RoomDatabase,
) : PlaybackHistoryDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfPlaybackHistoryEntity: EntityInsertAdapter<PlaybackHistoryEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfPlaybackHistoryEntity = object : EntityInsertAdapter<PlaybackHistoryEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `playback_history` (`id`,`title`,`artist`,`filePath`,`lastPosition`,`duration`,`lastPlayedAt`,`isPlaying`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PlaybackHistoryEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.artist)
        statement.bindText(4, entity.filePath)
        statement.bindLong(5, entity.lastPosition)
        statement.bindLong(6, entity.duration)
        statement.bindLong(7, entity.lastPlayedAt)
        val _tmp: Int = if (entity.isPlaying) 1 else 0
        statement.bindLong(8, _tmp.toLong())
      }
    }
  }

  public override suspend fun insertOrUpdate(history: PlaybackHistoryEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfPlaybackHistoryEntity.insertAndReturnId(_connection, history)
    _result
  }

  public override suspend fun getPlaybackHistory(title: String, artist: String): PlaybackHistoryEntity? {
    val _sql: String = "SELECT * FROM playback_history WHERE title = ? AND artist = ? ORDER BY lastPlayedAt DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, title)
        _argIndex = 2
        _stmt.bindText(_argIndex, artist)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfArtist: Int = getColumnIndexOrThrow(_stmt, "artist")
        val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _columnIndexOfLastPosition: Int = getColumnIndexOrThrow(_stmt, "lastPosition")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfLastPlayedAt: Int = getColumnIndexOrThrow(_stmt, "lastPlayedAt")
        val _columnIndexOfIsPlaying: Int = getColumnIndexOrThrow(_stmt, "isPlaying")
        val _result: PlaybackHistoryEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpArtist: String
          _tmpArtist = _stmt.getText(_columnIndexOfArtist)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          val _tmpLastPosition: Long
          _tmpLastPosition = _stmt.getLong(_columnIndexOfLastPosition)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpLastPlayedAt: Long
          _tmpLastPlayedAt = _stmt.getLong(_columnIndexOfLastPlayedAt)
          val _tmpIsPlaying: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPlaying).toInt()
          _tmpIsPlaying = _tmp != 0
          _result = PlaybackHistoryEntity(_tmpId,_tmpTitle,_tmpArtist,_tmpFilePath,_tmpLastPosition,_tmpDuration,_tmpLastPlayedAt,_tmpIsPlaying)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getCurrentlyPlayingTrack(): PlaybackHistoryEntity? {
    val _sql: String = "SELECT * FROM playback_history WHERE isPlaying = 1 ORDER BY lastPlayedAt DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfArtist: Int = getColumnIndexOrThrow(_stmt, "artist")
        val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _columnIndexOfLastPosition: Int = getColumnIndexOrThrow(_stmt, "lastPosition")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfLastPlayedAt: Int = getColumnIndexOrThrow(_stmt, "lastPlayedAt")
        val _columnIndexOfIsPlaying: Int = getColumnIndexOrThrow(_stmt, "isPlaying")
        val _result: PlaybackHistoryEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpArtist: String
          _tmpArtist = _stmt.getText(_columnIndexOfArtist)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          val _tmpLastPosition: Long
          _tmpLastPosition = _stmt.getLong(_columnIndexOfLastPosition)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpLastPlayedAt: Long
          _tmpLastPlayedAt = _stmt.getLong(_columnIndexOfLastPlayedAt)
          val _tmpIsPlaying: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPlaying).toInt()
          _tmpIsPlaying = _tmp != 0
          _result = PlaybackHistoryEntity(_tmpId,_tmpTitle,_tmpArtist,_tmpFilePath,_tmpLastPosition,_tmpDuration,_tmpLastPlayedAt,_tmpIsPlaying)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun stopAllTracks() {
    val _sql: String = "UPDATE playback_history SET isPlaying = 0 WHERE isPlaying = 1"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updatePlaybackStatus(
    title: String,
    artist: String,
    isPlaying: Boolean,
    now: Long,
  ) {
    val _sql: String = "UPDATE playback_history SET isPlaying = ?, lastPlayedAt = ? WHERE title = ? AND artist = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Int = if (isPlaying) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, now)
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

  public override suspend fun updatePlaybackPosition(
    title: String,
    artist: String,
    position: Long,
    duration: Long,
    isPlaying: Boolean,
    now: Long,
  ) {
    val _sql: String = "UPDATE playback_history SET lastPosition = ?, duration = ?, isPlaying = ?, lastPlayedAt = ? WHERE title = ? AND artist = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, position)
        _argIndex = 2
        _stmt.bindLong(_argIndex, duration)
        _argIndex = 3
        val _tmp: Int = if (isPlaying) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 4
        _stmt.bindLong(_argIndex, now)
        _argIndex = 5
        _stmt.bindText(_argIndex, title)
        _argIndex = 6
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
