/*
 * Maps rows of the audio_tracks SQLite table to AudioTrackEntity objects and back through Room's
 * connection API. Every method hands its work to performSuspending with the database given at
 * construction: reads ask for a read-only connection without a transaction, and writes ask for a
 * writable one inside a transaction. Whole entities are written by a shared insert adapter that
 * binds all 21 columns and removed by a delete adapter keyed on url. The other writes are single
 * UPDATE or DELETE statements that match rows by url or by a filter. Reads prepare a SELECT, find
 * column positions by name, then step through the rows, turning integer flags into Booleans and
 * NULL columns into Kotlin null.
 */
package net.evlania.dubaiapp

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Implements AudioTrackDao on top of one RoomDatabase. The two adapters are built once in init and
 * reused by every insertTrack and deleteTrack call, while all other methods prepare their own
 * statement per call and close it before returning. The suppression only silences unchecked-cast
 * and deprecation warnings inside the class.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class AudioTrackDao_Impl(
  __db: RoomDatabase,
) : AudioTrackDao {
  /**
   * Source of every connection and transaction used here; every method passes it to
   * performSuspending, so no method keeps a connection between calls.
   */
  private val __db: RoomDatabase

  /**
   * Owns the INSERT OR REPLACE text and the 21-column bind logic; insertTrack is its only caller
   * in this class.
   */
  private val __insertAdapterOfAudioTrackEntity: EntityInsertAdapter<AudioTrackEntity>

  /**
   * Owns the DELETE-by-url text and its single bind; deleteTrack is its only caller in this class.
   */
  private val __deleteAdapterOfAudioTrackEntity: EntityDeleteOrUpdateAdapter<AudioTrackEntity>
  /**
   * The constructor parameter has the same name as the field, so the explicit this is what stores
   * it. Both adapters are assigned here because the fields are vals without initializers.
   */
  init {
    this.__db = __db
    // On a conflict with a uniqueness constraint, SQLite's OR REPLACE deletes the existing row and
    // inserts the new one, so calling insertTrack again for a stored track overwrites every column
    // with the entity's values instead of failing. Columns are never merged: a null localPath in
    // the new entity replaces a stored path.
    this.__insertAdapterOfAudioTrackEntity = object : EntityInsertAdapter<AudioTrackEntity>() {
      // The order of the column list fixes the placeholder numbers: placeholder n receives the nth
      // column listed. Adding, removing or reordering a column means changing this list and every
      // bind index below together, or values land in the wrong columns.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `audio_tracks` (`url`,`fileName`,`localPath`,`albumArtPath`,`duration`,`isDownloaded`,`lastPosition`,`name`,`timestamp`,`cacheKey`,`downloadProgress`,`isPlaying`,`isDownloading`,`isFavorite`,`rating`,`playlistOrder`,`senderName`,`senderPhone`,`senderUserId`,`receiveDate`,`receiveDateFormatted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds by 1-based placeholder index in the same order as the column list above. Each
      // nullable text field is tested and bound as SQL NULL when absent, because bindText takes a
      // non-null String.
      protected override fun bind(statement: SQLiteStatement, entity: AudioTrackEntity) {
        statement.bindText(1, entity.url)
        statement.bindText(2, entity.fileName)
        // Copying the property into a local val lets the null check smart-cast it, so the else
        // branch can pass it to bindText as a String.
        val _tmpLocalPath: String? = entity.localPath
        if (_tmpLocalPath == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpLocalPath)
        }
        val _tmpAlbumArtPath: String? = entity.albumArtPath
        if (_tmpAlbumArtPath == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpAlbumArtPath)
        }
        // Int fields are widened to Long because the statement binds integers as 64-bit values;
        // widening never changes the number, so duration 215 is stored as 215.
        statement.bindLong(5, entity.duration.toLong())
        // SQLite has no Boolean type, so true is stored as 1 and false as 0. The read side turns
        // any nonzero value back into true, while the equality filters in the queries below look
        // for exactly 1.
        val _tmp: Int = if (entity.isDownloaded) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindLong(7, entity.lastPosition.toLong())
        statement.bindText(8, entity.name)
        // timestamp is already a Long and is bound without conversion.
        statement.bindLong(9, entity.timestamp)
        statement.bindText(10, entity.cacheKey)
        // The Float progress is widened to Double for binding. Float to Double and back is exact,
        // so 0.37f is stored as the Double 0.3700000047683716 and reads back as 0.37f.
        statement.bindDouble(11, entity.downloadProgress.toDouble())
        val _tmp_1: Int = if (entity.isPlaying) 1 else 0
        statement.bindLong(12, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.isDownloading) 1 else 0
        statement.bindLong(13, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.isFavorite) 1 else 0
        statement.bindLong(14, _tmp_3.toLong())
        // rating and playlistOrder are bound as given with no range check, so negative or very
        // large Int values are stored unchanged.
        statement.bindLong(15, entity.rating.toLong())
        statement.bindLong(16, entity.playlistOrder.toLong())
        // The three sender fields are nullable and each becomes NULL on its own, so a row may
        // carry a sender name with no phone or user id.
        val _tmpSenderName: String? = entity.senderName
        if (_tmpSenderName == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpSenderName)
        }
        val _tmpSenderPhone: String? = entity.senderPhone
        if (_tmpSenderPhone == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmpSenderPhone)
        }
        val _tmpSenderUserId: String? = entity.senderUserId
        if (_tmpSenderUserId == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpSenderUserId)
        }
        // receiveDate is the value getAllTracksOrderedByDate sorts on and
        // deleteOldUndownloadedTracks compares against.
        statement.bindLong(20, entity.receiveDate)
        // receiveDateFormatted is bound as separate text; nothing here derives it from
        // receiveDate, so whoever builds the entity must keep the two consistent.
        statement.bindText(21, entity.receiveDateFormatted)
      }
    }
    // Only url is bound, so every other field of the passed entity is ignored: any row whose url
    // equals entity.url is removed, even if its other columns differ from the entity.
    this.__deleteAdapterOfAudioTrackEntity = object : EntityDeleteOrUpdateAdapter<AudioTrackEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `audio_tracks` WHERE `url` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AudioTrackEntity) {
        statement.bindText(1, entity.url)
      }
    }
  }

  /**
   * Takes a writable connection inside a transaction and lets the insert adapter prepare, bind and
   * run its statement on it. Because of OR REPLACE, this call both adds new tracks and overwrites
   * stored ones.
   */
  public override suspend fun insertTrack(track: AudioTrackEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAudioTrackEntity.insert(_connection, track)
  }

  /**
   * Removes the row matching the entity's url through the delete adapter. If no row matches, the
   * statement changes nothing and no error is raised.
   */
  public override suspend fun deleteTrack(track: AudioTrackEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfAudioTrackEntity.handle(_connection, track)
  }

  /**
   * Looks up one track by exact url and returns null when no row matches. LIMIT 1 stops SQLite
   * after the first match, so at most one row is mapped.
   */
  public override suspend fun getTrack(url: String): AudioTrackEntity? {
    val _sql: String = "SELECT * FROM audio_tracks WHERE url = ? LIMIT 1"
    // A single SELECT needs no transaction, so the connection is requested read-only with the
    // transaction flag off.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The try/finally closes the prepared statement whether mapping finishes or throws, for
      // example from getColumnIndexOrThrow.
      try {
        var _argIndex: Int = 1
        // The url is bound as a parameter, not spliced into the SQL text, so quotes inside it are
        // compared literally and cannot break the statement.
        _stmt.bindText(_argIndex, url)
        // Column positions are found by name rather than assumed from table order.
        // getColumnIndexOrThrow throws when a name is missing from the result, so renaming a
        // column in the table without changing these strings fails when the query runs, not
        // silently.
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfAlbumArtPath: Int = getColumnIndexOrThrow(_stmt, "albumArtPath")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfIsDownloaded: Int = getColumnIndexOrThrow(_stmt, "isDownloaded")
        val _columnIndexOfLastPosition: Int = getColumnIndexOrThrow(_stmt, "lastPosition")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfCacheKey: Int = getColumnIndexOrThrow(_stmt, "cacheKey")
        val _columnIndexOfDownloadProgress: Int = getColumnIndexOrThrow(_stmt, "downloadProgress")
        val _columnIndexOfIsPlaying: Int = getColumnIndexOrThrow(_stmt, "isPlaying")
        val _columnIndexOfIsDownloading: Int = getColumnIndexOrThrow(_stmt, "isDownloading")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfPlaylistOrder: Int = getColumnIndexOrThrow(_stmt, "playlistOrder")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfSenderPhone: Int = getColumnIndexOrThrow(_stmt, "senderPhone")
        val _columnIndexOfSenderUserId: Int = getColumnIndexOrThrow(_stmt, "senderUserId")
        val _columnIndexOfReceiveDate: Int = getColumnIndexOrThrow(_stmt, "receiveDate")
        val _columnIndexOfReceiveDateFormatted: Int = getColumnIndexOrThrow(_stmt, "receiveDateFormatted")
        // Declared without a value so each branch of the if below assigns it exactly once.
        val _result: AudioTrackEntity?
        if (_stmt.step()) {
          val _tmpUrl: String
          // url, fileName, name, cacheKey and receiveDateFormatted are non-null in the entity, so
          // they are read with getText and no isNull check.
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpLocalPath: String?
          if (_stmt.isNull(_columnIndexOfLocalPath)) {
            _tmpLocalPath = null
          } else {
            _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          }
          val _tmpAlbumArtPath: String?
          if (_stmt.isNull(_columnIndexOfAlbumArtPath)) {
            _tmpAlbumArtPath = null
          } else {
            _tmpAlbumArtPath = _stmt.getText(_columnIndexOfAlbumArtPath)
          }
          val _tmpDuration: Int
          // Integer columns come back as Long and are narrowed with toInt, which keeps only the
          // low 32 bits: a stored 4294967297 would read as 1. Values written through this class
          // always fit, because they started as Int.
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration).toInt()
          val _tmpIsDownloaded: Boolean
          val _tmp: Int
          // The flag is read as an integer and compared with zero on the next line.
          _tmp = _stmt.getLong(_columnIndexOfIsDownloaded).toInt()
          // Any nonzero value yields true, so a stored 2 reads as true even though the
          // isDownloaded = 1 filters elsewhere would not select that row.
          _tmpIsDownloaded = _tmp != 0
          val _tmpLastPosition: Int
          _tmpLastPosition = _stmt.getLong(_columnIndexOfLastPosition).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpCacheKey: String
          _tmpCacheKey = _stmt.getText(_columnIndexOfCacheKey)
          val _tmpDownloadProgress: Float
          // The Double column is narrowed back to Float, the reverse of the widening done at bind
          // time.
          _tmpDownloadProgress = _stmt.getDouble(_columnIndexOfDownloadProgress).toFloat()
          val _tmpIsPlaying: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsPlaying).toInt()
          _tmpIsPlaying = _tmp_1 != 0
          val _tmpIsDownloading: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsDownloading).toInt()
          _tmpIsDownloading = _tmp_2 != 0
          val _tmpIsFavorite: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp_3 != 0
          val _tmpRating: Int
          _tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
          val _tmpPlaylistOrder: Int
          _tmpPlaylistOrder = _stmt.getLong(_columnIndexOfPlaylistOrder).toInt()
          val _tmpSenderName: String?
          if (_stmt.isNull(_columnIndexOfSenderName)) {
            _tmpSenderName = null
          } else {
            _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          }
          val _tmpSenderPhone: String?
          if (_stmt.isNull(_columnIndexOfSenderPhone)) {
            _tmpSenderPhone = null
          } else {
            _tmpSenderPhone = _stmt.getText(_columnIndexOfSenderPhone)
          }
          val _tmpSenderUserId: String?
          if (_stmt.isNull(_columnIndexOfSenderUserId)) {
            _tmpSenderUserId = null
          } else {
            _tmpSenderUserId = _stmt.getText(_columnIndexOfSenderUserId)
          }
          val _tmpReceiveDate: Long
          _tmpReceiveDate = _stmt.getLong(_columnIndexOfReceiveDate)
          val _tmpReceiveDateFormatted: String
          _tmpReceiveDateFormatted = _stmt.getText(_columnIndexOfReceiveDateFormatted)
          // Arguments are positional and must follow the entity's parameter order. Swapping two
          // arguments of the same type, such as localPath and albumArtPath, would still compile
          // and would swap the data.
          _result = AudioTrackEntity(_tmpUrl,_tmpFileName,_tmpLocalPath,_tmpAlbumArtPath,_tmpDuration,_tmpIsDownloaded,_tmpLastPosition,_tmpName,_tmpTimestamp,_tmpCacheKey,_tmpDownloadProgress,_tmpIsPlaying,_tmpIsDownloading,_tmpIsFavorite,_tmpRating,_tmpPlaylistOrder,_tmpSenderName,_tmpSenderPhone,_tmpSenderUserId,_tmpReceiveDate,_tmpReceiveDateFormatted)
        } else {
          // No matching row gives null, not an exception.
          _result = null
        }
        // Returns from the performSuspending lambda, not from getTrack; getTrack then returns
        // whatever the lambda produced.
        return@performSuspending _result
      } finally {
        // Runs after the return value has been computed, so the entity is complete before the
        // statement is released.
        _stmt.close()
      }
    }
  }

  /**
   * Lists tracks whose isDownloaded column holds exactly 1; rows holding 0 or any other value are
   * left out. There is no ORDER BY, so row order is whatever SQLite produces.
   */
  public override suspend fun getAllDownloadedTracks(): List<AudioTrackEntity> {
    val _sql: String = "SELECT * FROM audio_tracks WHERE isDownloaded = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are resolved once per call, before the loop, and stay valid for every row the
        // statement returns.
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfAlbumArtPath: Int = getColumnIndexOrThrow(_stmt, "albumArtPath")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfIsDownloaded: Int = getColumnIndexOrThrow(_stmt, "isDownloaded")
        val _columnIndexOfLastPosition: Int = getColumnIndexOrThrow(_stmt, "lastPosition")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfCacheKey: Int = getColumnIndexOrThrow(_stmt, "cacheKey")
        val _columnIndexOfDownloadProgress: Int = getColumnIndexOrThrow(_stmt, "downloadProgress")
        val _columnIndexOfIsPlaying: Int = getColumnIndexOrThrow(_stmt, "isPlaying")
        val _columnIndexOfIsDownloading: Int = getColumnIndexOrThrow(_stmt, "isDownloading")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfPlaylistOrder: Int = getColumnIndexOrThrow(_stmt, "playlistOrder")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfSenderPhone: Int = getColumnIndexOrThrow(_stmt, "senderPhone")
        val _columnIndexOfSenderUserId: Int = getColumnIndexOrThrow(_stmt, "senderUserId")
        val _columnIndexOfReceiveDate: Int = getColumnIndexOrThrow(_stmt, "receiveDate")
        val _columnIndexOfReceiveDateFormatted: Int = getColumnIndexOrThrow(_stmt, "receiveDateFormatted")
        // Starts empty, so a table with no downloaded rows yields an empty list, never null.
        val _result: MutableList<AudioTrackEntity> = mutableListOf()
        // Each step moves to the next row until step returns false after the last one; one entity
        // is built per row.
        while (_stmt.step()) {
          val _item: AudioTrackEntity
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpLocalPath: String?
          if (_stmt.isNull(_columnIndexOfLocalPath)) {
            _tmpLocalPath = null
          } else {
            _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          }
          val _tmpAlbumArtPath: String?
          if (_stmt.isNull(_columnIndexOfAlbumArtPath)) {
            _tmpAlbumArtPath = null
          } else {
            _tmpAlbumArtPath = _stmt.getText(_columnIndexOfAlbumArtPath)
          }
          val _tmpDuration: Int
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration).toInt()
          val _tmpIsDownloaded: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDownloaded).toInt()
          // The WHERE clause only admits rows with isDownloaded equal to 1, so this is true for
          // every entity in this result.
          _tmpIsDownloaded = _tmp != 0
          val _tmpLastPosition: Int
          _tmpLastPosition = _stmt.getLong(_columnIndexOfLastPosition).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpCacheKey: String
          _tmpCacheKey = _stmt.getText(_columnIndexOfCacheKey)
          val _tmpDownloadProgress: Float
          _tmpDownloadProgress = _stmt.getDouble(_columnIndexOfDownloadProgress).toFloat()
          val _tmpIsPlaying: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsPlaying).toInt()
          _tmpIsPlaying = _tmp_1 != 0
          val _tmpIsDownloading: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsDownloading).toInt()
          _tmpIsDownloading = _tmp_2 != 0
          val _tmpIsFavorite: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp_3 != 0
          val _tmpRating: Int
          _tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
          val _tmpPlaylistOrder: Int
          _tmpPlaylistOrder = _stmt.getLong(_columnIndexOfPlaylistOrder).toInt()
          val _tmpSenderName: String?
          if (_stmt.isNull(_columnIndexOfSenderName)) {
            _tmpSenderName = null
          } else {
            _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          }
          val _tmpSenderPhone: String?
          if (_stmt.isNull(_columnIndexOfSenderPhone)) {
            _tmpSenderPhone = null
          } else {
            _tmpSenderPhone = _stmt.getText(_columnIndexOfSenderPhone)
          }
          val _tmpSenderUserId: String?
          if (_stmt.isNull(_columnIndexOfSenderUserId)) {
            _tmpSenderUserId = null
          } else {
            _tmpSenderUserId = _stmt.getText(_columnIndexOfSenderUserId)
          }
          val _tmpReceiveDate: Long
          _tmpReceiveDate = _stmt.getLong(_columnIndexOfReceiveDate)
          val _tmpReceiveDateFormatted: String
          _tmpReceiveDateFormatted = _stmt.getText(_columnIndexOfReceiveDateFormatted)
          _item = AudioTrackEntity(_tmpUrl,_tmpFileName,_tmpLocalPath,_tmpAlbumArtPath,_tmpDuration,_tmpIsDownloaded,_tmpLastPosition,_tmpName,_tmpTimestamp,_tmpCacheKey,_tmpDownloadProgress,_tmpIsPlaying,_tmpIsDownloading,_tmpIsFavorite,_tmpRating,_tmpPlaylistOrder,_tmpSenderName,_tmpSenderPhone,_tmpSenderUserId,_tmpReceiveDate,_tmpReceiveDateFormatted)
          // Entities are appended in the order rows are stepped, so the list keeps SQLite's row
          // order.
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same mapping as getAllDownloadedTracks with isFavorite = 1 as the filter and, again, no
   * ordering.
   */
  public override suspend fun getFavoriteTracks(): List<AudioTrackEntity> {
    val _sql: String = "SELECT * FROM audio_tracks WHERE isFavorite = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfAlbumArtPath: Int = getColumnIndexOrThrow(_stmt, "albumArtPath")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfIsDownloaded: Int = getColumnIndexOrThrow(_stmt, "isDownloaded")
        val _columnIndexOfLastPosition: Int = getColumnIndexOrThrow(_stmt, "lastPosition")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfCacheKey: Int = getColumnIndexOrThrow(_stmt, "cacheKey")
        val _columnIndexOfDownloadProgress: Int = getColumnIndexOrThrow(_stmt, "downloadProgress")
        val _columnIndexOfIsPlaying: Int = getColumnIndexOrThrow(_stmt, "isPlaying")
        val _columnIndexOfIsDownloading: Int = getColumnIndexOrThrow(_stmt, "isDownloading")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfPlaylistOrder: Int = getColumnIndexOrThrow(_stmt, "playlistOrder")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfSenderPhone: Int = getColumnIndexOrThrow(_stmt, "senderPhone")
        val _columnIndexOfSenderUserId: Int = getColumnIndexOrThrow(_stmt, "senderUserId")
        val _columnIndexOfReceiveDate: Int = getColumnIndexOrThrow(_stmt, "receiveDate")
        val _columnIndexOfReceiveDateFormatted: Int = getColumnIndexOrThrow(_stmt, "receiveDateFormatted")
        // No favourite rows gives an empty list.
        val _result: MutableList<AudioTrackEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AudioTrackEntity
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpLocalPath: String?
          if (_stmt.isNull(_columnIndexOfLocalPath)) {
            _tmpLocalPath = null
          } else {
            _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          }
          val _tmpAlbumArtPath: String?
          if (_stmt.isNull(_columnIndexOfAlbumArtPath)) {
            _tmpAlbumArtPath = null
          } else {
            _tmpAlbumArtPath = _stmt.getText(_columnIndexOfAlbumArtPath)
          }
          val _tmpDuration: Int
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration).toInt()
          val _tmpIsDownloaded: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDownloaded).toInt()
          _tmpIsDownloaded = _tmp != 0
          val _tmpLastPosition: Int
          _tmpLastPosition = _stmt.getLong(_columnIndexOfLastPosition).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpCacheKey: String
          _tmpCacheKey = _stmt.getText(_columnIndexOfCacheKey)
          val _tmpDownloadProgress: Float
          _tmpDownloadProgress = _stmt.getDouble(_columnIndexOfDownloadProgress).toFloat()
          val _tmpIsPlaying: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsPlaying).toInt()
          _tmpIsPlaying = _tmp_1 != 0
          val _tmpIsDownloading: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsDownloading).toInt()
          _tmpIsDownloading = _tmp_2 != 0
          val _tmpIsFavorite: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          // The filter guarantees a stored 1 here, so _tmpIsFavorite is true for every entity this
          // method returns.
          _tmpIsFavorite = _tmp_3 != 0
          val _tmpRating: Int
          _tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
          val _tmpPlaylistOrder: Int
          _tmpPlaylistOrder = _stmt.getLong(_columnIndexOfPlaylistOrder).toInt()
          val _tmpSenderName: String?
          if (_stmt.isNull(_columnIndexOfSenderName)) {
            _tmpSenderName = null
          } else {
            _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          }
          val _tmpSenderPhone: String?
          if (_stmt.isNull(_columnIndexOfSenderPhone)) {
            _tmpSenderPhone = null
          } else {
            _tmpSenderPhone = _stmt.getText(_columnIndexOfSenderPhone)
          }
          val _tmpSenderUserId: String?
          if (_stmt.isNull(_columnIndexOfSenderUserId)) {
            _tmpSenderUserId = null
          } else {
            _tmpSenderUserId = _stmt.getText(_columnIndexOfSenderUserId)
          }
          val _tmpReceiveDate: Long
          _tmpReceiveDate = _stmt.getLong(_columnIndexOfReceiveDate)
          val _tmpReceiveDateFormatted: String
          _tmpReceiveDateFormatted = _stmt.getText(_columnIndexOfReceiveDateFormatted)
          _item = AudioTrackEntity(_tmpUrl,_tmpFileName,_tmpLocalPath,_tmpAlbumArtPath,_tmpDuration,_tmpIsDownloaded,_tmpLastPosition,_tmpName,_tmpTimestamp,_tmpCacheKey,_tmpDownloadProgress,_tmpIsPlaying,_tmpIsDownloading,_tmpIsFavorite,_tmpRating,_tmpPlaylistOrder,_tmpSenderName,_tmpSenderPhone,_tmpSenderUserId,_tmpReceiveDate,_tmpReceiveDateFormatted)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Inclusive lower bound: minRating 3 returns rows rated 3, 4, 5 or more and leaves out a row
   * rated 2. There is no upper bound and no ordering.
   */
  public override suspend fun getTracksByMinRating(minRating: Int): List<AudioTrackEntity> {
    val _sql: String = "SELECT * FROM audio_tracks WHERE rating >= ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // minRating is widened to Long so it is compared with the integer column as a number.
        _stmt.bindLong(_argIndex, minRating.toLong())
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfAlbumArtPath: Int = getColumnIndexOrThrow(_stmt, "albumArtPath")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfIsDownloaded: Int = getColumnIndexOrThrow(_stmt, "isDownloaded")
        val _columnIndexOfLastPosition: Int = getColumnIndexOrThrow(_stmt, "lastPosition")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfCacheKey: Int = getColumnIndexOrThrow(_stmt, "cacheKey")
        val _columnIndexOfDownloadProgress: Int = getColumnIndexOrThrow(_stmt, "downloadProgress")
        val _columnIndexOfIsPlaying: Int = getColumnIndexOrThrow(_stmt, "isPlaying")
        val _columnIndexOfIsDownloading: Int = getColumnIndexOrThrow(_stmt, "isDownloading")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfPlaylistOrder: Int = getColumnIndexOrThrow(_stmt, "playlistOrder")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfSenderPhone: Int = getColumnIndexOrThrow(_stmt, "senderPhone")
        val _columnIndexOfSenderUserId: Int = getColumnIndexOrThrow(_stmt, "senderUserId")
        val _columnIndexOfReceiveDate: Int = getColumnIndexOrThrow(_stmt, "receiveDate")
        val _columnIndexOfReceiveDateFormatted: Int = getColumnIndexOrThrow(_stmt, "receiveDateFormatted")
        val _result: MutableList<AudioTrackEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AudioTrackEntity
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpLocalPath: String?
          if (_stmt.isNull(_columnIndexOfLocalPath)) {
            _tmpLocalPath = null
          } else {
            _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          }
          val _tmpAlbumArtPath: String?
          if (_stmt.isNull(_columnIndexOfAlbumArtPath)) {
            _tmpAlbumArtPath = null
          } else {
            _tmpAlbumArtPath = _stmt.getText(_columnIndexOfAlbumArtPath)
          }
          val _tmpDuration: Int
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration).toInt()
          val _tmpIsDownloaded: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDownloaded).toInt()
          _tmpIsDownloaded = _tmp != 0
          val _tmpLastPosition: Int
          _tmpLastPosition = _stmt.getLong(_columnIndexOfLastPosition).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpCacheKey: String
          _tmpCacheKey = _stmt.getText(_columnIndexOfCacheKey)
          val _tmpDownloadProgress: Float
          _tmpDownloadProgress = _stmt.getDouble(_columnIndexOfDownloadProgress).toFloat()
          val _tmpIsPlaying: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsPlaying).toInt()
          _tmpIsPlaying = _tmp_1 != 0
          val _tmpIsDownloading: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsDownloading).toInt()
          _tmpIsDownloading = _tmp_2 != 0
          val _tmpIsFavorite: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp_3 != 0
          val _tmpRating: Int
          // The comparison with minRating happened inside SQLite on the full stored value, before
          // this narrowing to Int.
          _tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
          val _tmpPlaylistOrder: Int
          _tmpPlaylistOrder = _stmt.getLong(_columnIndexOfPlaylistOrder).toInt()
          val _tmpSenderName: String?
          if (_stmt.isNull(_columnIndexOfSenderName)) {
            _tmpSenderName = null
          } else {
            _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          }
          val _tmpSenderPhone: String?
          if (_stmt.isNull(_columnIndexOfSenderPhone)) {
            _tmpSenderPhone = null
          } else {
            _tmpSenderPhone = _stmt.getText(_columnIndexOfSenderPhone)
          }
          val _tmpSenderUserId: String?
          if (_stmt.isNull(_columnIndexOfSenderUserId)) {
            _tmpSenderUserId = null
          } else {
            _tmpSenderUserId = _stmt.getText(_columnIndexOfSenderUserId)
          }
          val _tmpReceiveDate: Long
          _tmpReceiveDate = _stmt.getLong(_columnIndexOfReceiveDate)
          val _tmpReceiveDateFormatted: String
          _tmpReceiveDateFormatted = _stmt.getText(_columnIndexOfReceiveDateFormatted)
          _item = AudioTrackEntity(_tmpUrl,_tmpFileName,_tmpLocalPath,_tmpAlbumArtPath,_tmpDuration,_tmpIsDownloaded,_tmpLastPosition,_tmpName,_tmpTimestamp,_tmpCacheKey,_tmpDownloadProgress,_tmpIsPlaying,_tmpIsDownloading,_tmpIsFavorite,_tmpRating,_tmpPlaylistOrder,_tmpSenderName,_tmpSenderPhone,_tmpSenderUserId,_tmpReceiveDate,_tmpReceiveDateFormatted)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Exact match on senderUserId. Rows whose senderUserId is NULL never match, because comparing
   * NULL with = yields NULL, which WHERE treats as false.
   */
  public override suspend fun getTracksBySender(userId: String): List<AudioTrackEntity> {
    val _sql: String = "SELECT * FROM audio_tracks WHERE senderUserId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // userId is non-null, so this method cannot be used to find tracks that have no sender id.
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfAlbumArtPath: Int = getColumnIndexOrThrow(_stmt, "albumArtPath")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfIsDownloaded: Int = getColumnIndexOrThrow(_stmt, "isDownloaded")
        val _columnIndexOfLastPosition: Int = getColumnIndexOrThrow(_stmt, "lastPosition")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfCacheKey: Int = getColumnIndexOrThrow(_stmt, "cacheKey")
        val _columnIndexOfDownloadProgress: Int = getColumnIndexOrThrow(_stmt, "downloadProgress")
        val _columnIndexOfIsPlaying: Int = getColumnIndexOrThrow(_stmt, "isPlaying")
        val _columnIndexOfIsDownloading: Int = getColumnIndexOrThrow(_stmt, "isDownloading")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfPlaylistOrder: Int = getColumnIndexOrThrow(_stmt, "playlistOrder")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfSenderPhone: Int = getColumnIndexOrThrow(_stmt, "senderPhone")
        val _columnIndexOfSenderUserId: Int = getColumnIndexOrThrow(_stmt, "senderUserId")
        val _columnIndexOfReceiveDate: Int = getColumnIndexOrThrow(_stmt, "receiveDate")
        val _columnIndexOfReceiveDateFormatted: Int = getColumnIndexOrThrow(_stmt, "receiveDateFormatted")
        val _result: MutableList<AudioTrackEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AudioTrackEntity
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpLocalPath: String?
          if (_stmt.isNull(_columnIndexOfLocalPath)) {
            _tmpLocalPath = null
          } else {
            _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          }
          val _tmpAlbumArtPath: String?
          if (_stmt.isNull(_columnIndexOfAlbumArtPath)) {
            _tmpAlbumArtPath = null
          } else {
            _tmpAlbumArtPath = _stmt.getText(_columnIndexOfAlbumArtPath)
          }
          val _tmpDuration: Int
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration).toInt()
          val _tmpIsDownloaded: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDownloaded).toInt()
          _tmpIsDownloaded = _tmp != 0
          val _tmpLastPosition: Int
          _tmpLastPosition = _stmt.getLong(_columnIndexOfLastPosition).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpCacheKey: String
          _tmpCacheKey = _stmt.getText(_columnIndexOfCacheKey)
          val _tmpDownloadProgress: Float
          _tmpDownloadProgress = _stmt.getDouble(_columnIndexOfDownloadProgress).toFloat()
          val _tmpIsPlaying: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsPlaying).toInt()
          _tmpIsPlaying = _tmp_1 != 0
          val _tmpIsDownloading: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsDownloading).toInt()
          _tmpIsDownloading = _tmp_2 != 0
          val _tmpIsFavorite: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp_3 != 0
          val _tmpRating: Int
          _tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
          val _tmpPlaylistOrder: Int
          _tmpPlaylistOrder = _stmt.getLong(_columnIndexOfPlaylistOrder).toInt()
          val _tmpSenderName: String?
          if (_stmt.isNull(_columnIndexOfSenderName)) {
            _tmpSenderName = null
          } else {
            _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          }
          val _tmpSenderPhone: String?
          if (_stmt.isNull(_columnIndexOfSenderPhone)) {
            _tmpSenderPhone = null
          } else {
            _tmpSenderPhone = _stmt.getText(_columnIndexOfSenderPhone)
          }
          val _tmpSenderUserId: String?
          if (_stmt.isNull(_columnIndexOfSenderUserId)) {
            _tmpSenderUserId = null
          } else {
            // For rows admitted by the filter, senderUserId is not NULL and equals the userId
            // argument, so this else branch is the one taken.
            _tmpSenderUserId = _stmt.getText(_columnIndexOfSenderUserId)
          }
          val _tmpReceiveDate: Long
          _tmpReceiveDate = _stmt.getLong(_columnIndexOfReceiveDate)
          val _tmpReceiveDateFormatted: String
          _tmpReceiveDateFormatted = _stmt.getText(_columnIndexOfReceiveDateFormatted)
          _item = AudioTrackEntity(_tmpUrl,_tmpFileName,_tmpLocalPath,_tmpAlbumArtPath,_tmpDuration,_tmpIsDownloaded,_tmpLastPosition,_tmpName,_tmpTimestamp,_tmpCacheKey,_tmpDownloadProgress,_tmpIsPlaying,_tmpIsDownloading,_tmpIsFavorite,_tmpRating,_tmpPlaylistOrder,_tmpSenderName,_tmpSenderPhone,_tmpSenderUserId,_tmpReceiveDate,_tmpReceiveDateFormatted)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Newest receiveDate first: stored values 300, 100 and 200 come back as 300, 200, 100. Rows with
   * equal receiveDate have no guaranteed order between them.
   */
  public override suspend fun getAllTracksOrderedByDate(): List<AudioTrackEntity> {
    val _sql: String = "SELECT * FROM audio_tracks ORDER BY receiveDate DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfAlbumArtPath: Int = getColumnIndexOrThrow(_stmt, "albumArtPath")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfIsDownloaded: Int = getColumnIndexOrThrow(_stmt, "isDownloaded")
        val _columnIndexOfLastPosition: Int = getColumnIndexOrThrow(_stmt, "lastPosition")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfCacheKey: Int = getColumnIndexOrThrow(_stmt, "cacheKey")
        val _columnIndexOfDownloadProgress: Int = getColumnIndexOrThrow(_stmt, "downloadProgress")
        val _columnIndexOfIsPlaying: Int = getColumnIndexOrThrow(_stmt, "isPlaying")
        val _columnIndexOfIsDownloading: Int = getColumnIndexOrThrow(_stmt, "isDownloading")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfPlaylistOrder: Int = getColumnIndexOrThrow(_stmt, "playlistOrder")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfSenderPhone: Int = getColumnIndexOrThrow(_stmt, "senderPhone")
        val _columnIndexOfSenderUserId: Int = getColumnIndexOrThrow(_stmt, "senderUserId")
        val _columnIndexOfReceiveDate: Int = getColumnIndexOrThrow(_stmt, "receiveDate")
        val _columnIndexOfReceiveDateFormatted: Int = getColumnIndexOrThrow(_stmt, "receiveDateFormatted")
        val _result: MutableList<AudioTrackEntity> = mutableListOf()
        // Rows arrive already sorted by SQLite; appending in step order keeps that sort in the
        // returned list.
        while (_stmt.step()) {
          val _item: AudioTrackEntity
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpLocalPath: String?
          if (_stmt.isNull(_columnIndexOfLocalPath)) {
            _tmpLocalPath = null
          } else {
            _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          }
          val _tmpAlbumArtPath: String?
          if (_stmt.isNull(_columnIndexOfAlbumArtPath)) {
            _tmpAlbumArtPath = null
          } else {
            _tmpAlbumArtPath = _stmt.getText(_columnIndexOfAlbumArtPath)
          }
          val _tmpDuration: Int
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration).toInt()
          val _tmpIsDownloaded: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDownloaded).toInt()
          _tmpIsDownloaded = _tmp != 0
          val _tmpLastPosition: Int
          _tmpLastPosition = _stmt.getLong(_columnIndexOfLastPosition).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpCacheKey: String
          _tmpCacheKey = _stmt.getText(_columnIndexOfCacheKey)
          val _tmpDownloadProgress: Float
          _tmpDownloadProgress = _stmt.getDouble(_columnIndexOfDownloadProgress).toFloat()
          val _tmpIsPlaying: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsPlaying).toInt()
          _tmpIsPlaying = _tmp_1 != 0
          val _tmpIsDownloading: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsDownloading).toInt()
          _tmpIsDownloading = _tmp_2 != 0
          val _tmpIsFavorite: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp_3 != 0
          val _tmpRating: Int
          _tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
          val _tmpPlaylistOrder: Int
          _tmpPlaylistOrder = _stmt.getLong(_columnIndexOfPlaylistOrder).toInt()
          val _tmpSenderName: String?
          if (_stmt.isNull(_columnIndexOfSenderName)) {
            _tmpSenderName = null
          } else {
            _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          }
          val _tmpSenderPhone: String?
          if (_stmt.isNull(_columnIndexOfSenderPhone)) {
            _tmpSenderPhone = null
          } else {
            _tmpSenderPhone = _stmt.getText(_columnIndexOfSenderPhone)
          }
          val _tmpSenderUserId: String?
          if (_stmt.isNull(_columnIndexOfSenderUserId)) {
            _tmpSenderUserId = null
          } else {
            _tmpSenderUserId = _stmt.getText(_columnIndexOfSenderUserId)
          }
          val _tmpReceiveDate: Long
          _tmpReceiveDate = _stmt.getLong(_columnIndexOfReceiveDate)
          val _tmpReceiveDateFormatted: String
          _tmpReceiveDateFormatted = _stmt.getText(_columnIndexOfReceiveDateFormatted)
          _item = AudioTrackEntity(_tmpUrl,_tmpFileName,_tmpLocalPath,_tmpAlbumArtPath,_tmpDuration,_tmpIsDownloaded,_tmpLastPosition,_tmpName,_tmpTimestamp,_tmpCacheKey,_tmpDownloadProgress,_tmpIsPlaying,_tmpIsDownloading,_tmpIsFavorite,_tmpRating,_tmpPlaylistOrder,_tmpSenderName,_tmpSenderPhone,_tmpSenderUserId,_tmpReceiveDate,_tmpReceiveDateFormatted)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Ascending playlistOrder with no filter, so every row is returned. Negative values sort before
   * zero, and rows sharing an order value come back in no guaranteed order among themselves.
   */
  public override suspend fun getAllTracksOrderedByPlaylist(): List<AudioTrackEntity> {
    val _sql: String = "SELECT * FROM audio_tracks ORDER BY playlistOrder"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfAlbumArtPath: Int = getColumnIndexOrThrow(_stmt, "albumArtPath")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfIsDownloaded: Int = getColumnIndexOrThrow(_stmt, "isDownloaded")
        val _columnIndexOfLastPosition: Int = getColumnIndexOrThrow(_stmt, "lastPosition")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfCacheKey: Int = getColumnIndexOrThrow(_stmt, "cacheKey")
        val _columnIndexOfDownloadProgress: Int = getColumnIndexOrThrow(_stmt, "downloadProgress")
        val _columnIndexOfIsPlaying: Int = getColumnIndexOrThrow(_stmt, "isPlaying")
        val _columnIndexOfIsDownloading: Int = getColumnIndexOrThrow(_stmt, "isDownloading")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfPlaylistOrder: Int = getColumnIndexOrThrow(_stmt, "playlistOrder")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfSenderPhone: Int = getColumnIndexOrThrow(_stmt, "senderPhone")
        val _columnIndexOfSenderUserId: Int = getColumnIndexOrThrow(_stmt, "senderUserId")
        val _columnIndexOfReceiveDate: Int = getColumnIndexOrThrow(_stmt, "receiveDate")
        val _columnIndexOfReceiveDateFormatted: Int = getColumnIndexOrThrow(_stmt, "receiveDateFormatted")
        val _result: MutableList<AudioTrackEntity> = mutableListOf()
        // Sorting is done entirely by SQLite; this loop only maps and appends.
        while (_stmt.step()) {
          val _item: AudioTrackEntity
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpLocalPath: String?
          if (_stmt.isNull(_columnIndexOfLocalPath)) {
            _tmpLocalPath = null
          } else {
            _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          }
          val _tmpAlbumArtPath: String?
          if (_stmt.isNull(_columnIndexOfAlbumArtPath)) {
            _tmpAlbumArtPath = null
          } else {
            _tmpAlbumArtPath = _stmt.getText(_columnIndexOfAlbumArtPath)
          }
          val _tmpDuration: Int
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration).toInt()
          val _tmpIsDownloaded: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDownloaded).toInt()
          _tmpIsDownloaded = _tmp != 0
          val _tmpLastPosition: Int
          _tmpLastPosition = _stmt.getLong(_columnIndexOfLastPosition).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpCacheKey: String
          _tmpCacheKey = _stmt.getText(_columnIndexOfCacheKey)
          val _tmpDownloadProgress: Float
          _tmpDownloadProgress = _stmt.getDouble(_columnIndexOfDownloadProgress).toFloat()
          val _tmpIsPlaying: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsPlaying).toInt()
          _tmpIsPlaying = _tmp_1 != 0
          val _tmpIsDownloading: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsDownloading).toInt()
          _tmpIsDownloading = _tmp_2 != 0
          val _tmpIsFavorite: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp_3 != 0
          val _tmpRating: Int
          _tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
          val _tmpPlaylistOrder: Int
          _tmpPlaylistOrder = _stmt.getLong(_columnIndexOfPlaylistOrder).toInt()
          val _tmpSenderName: String?
          if (_stmt.isNull(_columnIndexOfSenderName)) {
            _tmpSenderName = null
          } else {
            _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          }
          val _tmpSenderPhone: String?
          if (_stmt.isNull(_columnIndexOfSenderPhone)) {
            _tmpSenderPhone = null
          } else {
            _tmpSenderPhone = _stmt.getText(_columnIndexOfSenderPhone)
          }
          val _tmpSenderUserId: String?
          if (_stmt.isNull(_columnIndexOfSenderUserId)) {
            _tmpSenderUserId = null
          } else {
            _tmpSenderUserId = _stmt.getText(_columnIndexOfSenderUserId)
          }
          val _tmpReceiveDate: Long
          _tmpReceiveDate = _stmt.getLong(_columnIndexOfReceiveDate)
          val _tmpReceiveDateFormatted: String
          _tmpReceiveDateFormatted = _stmt.getText(_columnIndexOfReceiveDateFormatted)
          _item = AudioTrackEntity(_tmpUrl,_tmpFileName,_tmpLocalPath,_tmpAlbumArtPath,_tmpDuration,_tmpIsDownloaded,_tmpLastPosition,_tmpName,_tmpTimestamp,_tmpCacheKey,_tmpDownloadProgress,_tmpIsPlaying,_tmpIsDownloading,_tmpIsFavorite,_tmpRating,_tmpPlaylistOrder,_tmpSenderName,_tmpSenderPhone,_tmpSenderUserId,_tmpReceiveDate,_tmpReceiveDateFormatted)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Substring search on name: the bound query is wrapped as '%' || query || '%', so "rock" becomes
   * the pattern %rock% and matches "Hard Rock Mix". Percent and underscore typed into the query
   * act as LIKE wildcards, SQLite's default LIKE ignores case only for ASCII letters, and an empty
   * query matches every row with a non-NULL name.
   */
  public override suspend fun searchTracks(query: String): List<AudioTrackEntity> {
    val _sql: String = "SELECT * FROM audio_tracks WHERE name LIKE '%' || ? || '%'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binding keeps the query text out of the SQL; the join with the wildcards happens inside
        // SQLite.
        _stmt.bindText(_argIndex, query)
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfAlbumArtPath: Int = getColumnIndexOrThrow(_stmt, "albumArtPath")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfIsDownloaded: Int = getColumnIndexOrThrow(_stmt, "isDownloaded")
        val _columnIndexOfLastPosition: Int = getColumnIndexOrThrow(_stmt, "lastPosition")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfCacheKey: Int = getColumnIndexOrThrow(_stmt, "cacheKey")
        val _columnIndexOfDownloadProgress: Int = getColumnIndexOrThrow(_stmt, "downloadProgress")
        val _columnIndexOfIsPlaying: Int = getColumnIndexOrThrow(_stmt, "isPlaying")
        val _columnIndexOfIsDownloading: Int = getColumnIndexOrThrow(_stmt, "isDownloading")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfPlaylistOrder: Int = getColumnIndexOrThrow(_stmt, "playlistOrder")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfSenderPhone: Int = getColumnIndexOrThrow(_stmt, "senderPhone")
        val _columnIndexOfSenderUserId: Int = getColumnIndexOrThrow(_stmt, "senderUserId")
        val _columnIndexOfReceiveDate: Int = getColumnIndexOrThrow(_stmt, "receiveDate")
        val _columnIndexOfReceiveDateFormatted: Int = getColumnIndexOrThrow(_stmt, "receiveDateFormatted")
        val _result: MutableList<AudioTrackEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AudioTrackEntity
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpLocalPath: String?
          if (_stmt.isNull(_columnIndexOfLocalPath)) {
            _tmpLocalPath = null
          } else {
            _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          }
          val _tmpAlbumArtPath: String?
          if (_stmt.isNull(_columnIndexOfAlbumArtPath)) {
            _tmpAlbumArtPath = null
          } else {
            _tmpAlbumArtPath = _stmt.getText(_columnIndexOfAlbumArtPath)
          }
          val _tmpDuration: Int
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration).toInt()
          val _tmpIsDownloaded: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDownloaded).toInt()
          _tmpIsDownloaded = _tmp != 0
          val _tmpLastPosition: Int
          _tmpLastPosition = _stmt.getLong(_columnIndexOfLastPosition).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpCacheKey: String
          _tmpCacheKey = _stmt.getText(_columnIndexOfCacheKey)
          val _tmpDownloadProgress: Float
          _tmpDownloadProgress = _stmt.getDouble(_columnIndexOfDownloadProgress).toFloat()
          val _tmpIsPlaying: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsPlaying).toInt()
          _tmpIsPlaying = _tmp_1 != 0
          val _tmpIsDownloading: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsDownloading).toInt()
          _tmpIsDownloading = _tmp_2 != 0
          val _tmpIsFavorite: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp_3 != 0
          val _tmpRating: Int
          _tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
          val _tmpPlaylistOrder: Int
          _tmpPlaylistOrder = _stmt.getLong(_columnIndexOfPlaylistOrder).toInt()
          val _tmpSenderName: String?
          if (_stmt.isNull(_columnIndexOfSenderName)) {
            _tmpSenderName = null
          } else {
            _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          }
          val _tmpSenderPhone: String?
          if (_stmt.isNull(_columnIndexOfSenderPhone)) {
            _tmpSenderPhone = null
          } else {
            _tmpSenderPhone = _stmt.getText(_columnIndexOfSenderPhone)
          }
          val _tmpSenderUserId: String?
          if (_stmt.isNull(_columnIndexOfSenderUserId)) {
            _tmpSenderUserId = null
          } else {
            _tmpSenderUserId = _stmt.getText(_columnIndexOfSenderUserId)
          }
          val _tmpReceiveDate: Long
          _tmpReceiveDate = _stmt.getLong(_columnIndexOfReceiveDate)
          val _tmpReceiveDateFormatted: String
          _tmpReceiveDateFormatted = _stmt.getText(_columnIndexOfReceiveDateFormatted)
          _item = AudioTrackEntity(_tmpUrl,_tmpFileName,_tmpLocalPath,_tmpAlbumArtPath,_tmpDuration,_tmpIsDownloaded,_tmpLastPosition,_tmpName,_tmpTimestamp,_tmpCacheKey,_tmpDownloadProgress,_tmpIsPlaying,_tmpIsDownloading,_tmpIsFavorite,_tmpRating,_tmpPlaylistOrder,_tmpSenderName,_tmpSenderPhone,_tmpSenderUserId,_tmpReceiveDate,_tmpReceiveDateFormatted)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * COUNT(*) produces exactly one row even when nothing matches, so step() returns true and the
   * result is 0 for an empty match. The 0 in the else branch only covers step reporting no row.
   */
  public override suspend fun getDownloadedTracksCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM audio_tracks WHERE isDownloaded = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // The single result column is at index 0: columns are read from 0 while placeholders are
          // bound from 1. The Long count is narrowed to Int.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same as getDownloadedTracksCount but counts rows with isFavorite = 1.
   */
  public override suspend fun getFavoriteTracksCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM audio_tracks WHERE isFavorite = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // One row is expected, so the first step result is taken and nothing further is read.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes by url without needing a whole entity; the effect matches deleteTrack for the same
   * url. An unknown url leaves the table unchanged.
   */
  public override suspend fun deleteTrackByUrl(url: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM audio_tracks WHERE url = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, url)
      // step() runs the statement; its Boolean result is ignored because a DELETE returns no rows.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Stores the playback position for the row with this url and leaves every other column alone. An
   * unknown url updates nothing and does not insert a row.
   */
  public override suspend fun updateLastPosition(url: String, position: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE audio_tracks SET lastPosition = ? WHERE url = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, position.toLong())
      // Placeholders are numbered in SQL text order: position in SET comes first, then url in
      // WHERE.
      _argIndex = 2
      _stmt.bindText(_argIndex, url)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets four download columns in one UPDATE, so they change together. Passing null for localPath
   * or albumArtPath clears the stored value rather than keeping it.
   */
  public override suspend fun updateDownloadInfo(
    url: String,
    isDownloaded: Boolean,
    localPath: String?,
    albumArtPath: String?,
    duration: Int,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE audio_tracks 
        |        SET isDownloaded = ?, 
        |            localPath = ?, 
        |            albumArtPath = ?, 
        |            duration = ? 
        |        WHERE url = ?
        |    
        """.trimMargin()
    // The SQL text above comes from trimMargin, which drops everything up to each '|'. The
    // leftover blank lines and indentation are whitespace that SQLite ignores.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Same 1/0 encoding the insert adapter uses, so the isDownloaded = 1 filters see rows set
      // here.
      val _tmp: Int = if (isDownloaded) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      // Each nullable path is checked before binding, because bindText takes a non-null String and
      // a missing path must be stored as NULL.
      if (localPath == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, localPath)
      }
      _argIndex = 3
      if (albumArtPath == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, albumArtPath)
      }
      _argIndex = 4
      _stmt.bindLong(_argIndex, duration.toLong())
      _argIndex = 5
      // url fills the fifth and last placeholder, the one in the WHERE clause.
      _stmt.bindText(_argIndex, url)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Writes progress and the in-progress flag together. isDownloaded is not touched, so marking a
   * download finished takes a separate updateDownloadStatus or updateDownloadInfo call.
   */
  public override suspend fun updateDownloadProgress(
    url: String,
    progress: Float,
    isDownloading: Boolean,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE audio_tracks SET downloadProgress = ?, isDownloading = ? WHERE url = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Widened to Double for binding; getTrack narrows it back to the same Float.
      _stmt.bindDouble(_argIndex, progress.toDouble())
      _argIndex = 2
      val _tmp: Int = if (isDownloading) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 3
      _stmt.bindText(_argIndex, url)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets only isDownloaded; localPath, albumArtPath and duration keep their stored values.
   */
  public override suspend fun updateDownloadStatus(url: String, isDownloaded: Boolean): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE audio_tracks SET isDownloaded = ? WHERE url = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: Int = if (isDownloaded) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, url)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets isPlaying for one url only. Other rows keep their flags, so more than one row can hold 1
   * unless callers clear the previous one.
   */
  public override suspend fun updatePlayingState(url: String, isPlaying: Boolean): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE audio_tracks SET isPlaying = ? WHERE url = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: Int = if (isPlaying) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, url)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Changes the flag that getFavoriteTracks and getFavoriteTracksCount filter on.
   */
  public override suspend fun updateFavorite(url: String, isFavorite: Boolean): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE audio_tracks SET isFavorite = ? WHERE url = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: Int = if (isFavorite) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, url)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Any Int is stored as given; getTracksByMinRating later compares against this stored value.
   */
  public override suspend fun updateRating(url: String, rating: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE audio_tracks SET rating = ? WHERE url = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, rating.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, url)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Each call changes one row, so reordering a list takes one call per moved track. Duplicate
   * order values are accepted and sort in no fixed order among themselves.
   */
  public override suspend fun updatePlaylistOrder(url: String, order: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE audio_tracks SET playlistOrder = ? WHERE url = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, order.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, url)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Replaces all three sender columns at once. A null argument clears that column instead of
   * keeping the old value, so callers changing one field must pass the current values of the
   * others.
   */
  public override suspend fun updateSenderInfo(
    url: String,
    name: String?,
    phone: String?,
    userId: String?,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE audio_tracks 
        |        SET senderName = ?, 
        |            senderPhone = ?, 
        |            senderUserId = ? 
        |        WHERE url = ?
        |    
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Placeholder 1 is senderName; each nullable argument becomes SQL NULL when absent.
      if (name == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, name)
      }
      _argIndex = 2
      if (phone == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, phone)
      }
      _argIndex = 3
      if (userId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, userId)
      }
      _argIndex = 4
      // url fills the fourth placeholder, the one in the WHERE clause.
      _stmt.bindText(_argIndex, url)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes rows that hold isDownloaded 0 and whose receiveDate is strictly below date: with date
   * 1000, a row at 999 is removed and a row at 1000 is kept. Rows holding any other isDownloaded
   * value are kept whatever their date.
   */
  public override suspend fun deleteOldUndownloadedTracks(date: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM audio_tracks WHERE isDownloaded = 0 AND receiveDate < ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // date is already a Long and is compared with the stored receiveDate as a number.
      _stmt.bindLong(_argIndex, date)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Empties the table in one statement inside the write transaction. Only rows are removed; this
   * method does nothing with any file named by localPath or albumArtPath.
   */
  public override suspend fun deleteAllTracks(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM audio_tracks"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // One step runs the DELETE; no rows come back.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Lists no converter classes: every entity field in this class is bound and read directly as
     * text, integer or real.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
