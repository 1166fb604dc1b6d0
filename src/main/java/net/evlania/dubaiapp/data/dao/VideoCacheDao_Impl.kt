/*
 * Implements VideoCacheDao by running SQLite statements on the given RoomDatabase. Writes go
 * through performSuspending in a writable transaction. Reads go through performBlocking as
 * read-only, so they hold the calling thread until they finish. An insert adapter built once in
 * init holds the INSERT OR REPLACE text and the binding of all 36 entity fields, and insertAll
 * reuses it for every list. Each query method prepares its statement, binds its argument at index
 * 1, steps through the rows and closes the statement in a finally block; both list queries map
 * rows to VideoCacheEntity the same way.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import net.evlania.dubaiapp.VideoCacheEntity

/**
 * Every method uses the one RoomDatabase passed in. Apart from the insert adapter, the class keeps
 * no other state.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class VideoCacheDao_Impl(
  __db: RoomDatabase,
) : VideoCacheDao {
  /**
   * The database that every statement runs on, set once in init.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and shared by every insertAll call. The column list in its SQL and its bind
   * positions must stay in the same order.
   */
  private val __insertAdapterOfVideoCacheEntity: EntityInsertAdapter<VideoCacheEntity>
  init {
    this.__db = __db
    // An anonymous EntityInsertAdapter pairs createQuery with bind: insert prepares the SQL and
    // then calls bind once for each entity in the list it is given.
    this.__insertAdapterOfVideoCacheEntity = object : EntityInsertAdapter<VideoCacheEntity>() {
      // nullif(?, 0) turns a bound id of 0 into NULL, so an entity with id 0 is written without an
      // explicit id, and SQLite picks one if id is the integer primary key; any other id, such as
      // 42, is kept. OR REPLACE first deletes any existing row that clashes on a key or unique
      // column, so inserting id 42 again overwrites that row.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `videos` (`id`,`title`,`filePath`,`coverPath`,`fileSize`,`duration`,`addedDate`,`bitrate`,`format`,`filename`,`serverDate`,`systemTimestamp`,`series_name`,`season_number`,`episode_number`,`episode_title`,`mongoId`,`album`,`artist`,`length`,`cover_path`,`has_cover`,`cast`,`category`,`content_rating`,`description`,`director`,`file_type`,`genre`,`languages`,`rating`,`release_year`,`resolution`,`sub_category`,`subtitles`,`tags`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds fields by 1-based position to match the column list above: position 1 is id and
      // position 36 is tags. Int fields are widened to Long, the Float rating to Double and the
      // Boolean has_cover to 1 or 0. The query methods read each one back with the matching
      // conversion.
      protected override fun bind(statement: SQLiteStatement, entity: VideoCacheEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.filePath)
        statement.bindText(4, entity.coverPath)
        statement.bindLong(5, entity.fileSize)
        statement.bindDouble(6, entity.duration)
        statement.bindText(7, entity.addedDate)
        statement.bindLong(8, entity.bitrate.toLong())
        statement.bindText(9, entity.format)
        statement.bindText(10, entity.filename)
        statement.bindText(11, entity.serverDate)
        // systemTimestamp is the value both list queries sort on, newest first.
        statement.bindLong(12, entity.systemTimestamp)
        statement.bindText(13, entity.series_name)
        statement.bindLong(14, entity.season_number.toLong())
        statement.bindLong(15, entity.episode_number.toLong())
        statement.bindText(16, entity.episode_title)
        statement.bindText(17, entity.mongoId)
        statement.bindText(18, entity.album)
        statement.bindText(19, entity.artist)
        statement.bindDouble(20, entity.length)
        statement.bindText(21, entity.cover_path)
        // Stored as 1 or 0; the reads turn any nonzero value back into true.
        statement.bindLong(22, if (entity.has_cover) 1L else 0L)
        statement.bindText(23, entity.cast)
        // category is the value that getVideosByCategory and deleteByCategory compare against.
        statement.bindText(24, entity.category)
        statement.bindText(25, entity.content_rating)
        statement.bindText(26, entity.description)
        statement.bindText(27, entity.director)
        statement.bindText(28, entity.file_type)
        statement.bindText(29, entity.genre)
        statement.bindText(30, entity.languages)
        // A Float widened to Double converts back exactly, so the toFloat in the reads returns the
        // same rating, e.g. 4.5f.
        statement.bindDouble(31, entity.rating.toDouble())
        statement.bindLong(32, entity.release_year.toLong())
        statement.bindText(33, entity.resolution)
        statement.bindText(34, entity.sub_category)
        statement.bindText(35, entity.subtitles)
        statement.bindText(36, entity.tags)
      }
    }
  }

  /**
   * Runs the adapter over the whole list in one writable transaction, so a failure part way
   * through rolls back the rows already written in that call. An empty list writes nothing.
   */
  public override suspend fun insertAll(videos: List<VideoCacheEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfVideoCacheEntity.insert(_connection, videos)
  }

  /**
   * Returns every row as a new list with the newest systemTimestamp first; an empty table gives an
   * empty list.
   */
  public override fun getAllVideos(): List<VideoCacheEntity> {
    val _sql: String = "SELECT * FROM videos ORDER BY systemTimestamp DESC"
    // The flags true, false ask for a read-only connection that is not wrapped in a transaction.
    // The value of the lambda becomes the return value of the method.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once, before the row loop. getColumnIndexOrThrow
        // throws if the result lacks a name, for example a table with no tags column, so any
        // column rename must be matched here.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _columnIndexOfCoverPath: Int = getColumnIndexOrThrow(_stmt, "coverPath")
        val _columnIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfAddedDate: Int = getColumnIndexOrThrow(_stmt, "addedDate")
        val _columnIndexOfBitrate: Int = getColumnIndexOrThrow(_stmt, "bitrate")
        val _columnIndexOfFormat: Int = getColumnIndexOrThrow(_stmt, "format")
        val _columnIndexOfFilename: Int = getColumnIndexOrThrow(_stmt, "filename")
        val _columnIndexOfServerDate: Int = getColumnIndexOrThrow(_stmt, "serverDate")
        val _columnIndexOfSystemTimestamp: Int = getColumnIndexOrThrow(_stmt, "systemTimestamp")
        val _columnIndexOfSeriesName: Int = getColumnIndexOrThrow(_stmt, "series_name")
        val _columnIndexOfSeasonNumber: Int = getColumnIndexOrThrow(_stmt, "season_number")
        val _columnIndexOfEpisodeNumber: Int = getColumnIndexOrThrow(_stmt, "episode_number")
        val _columnIndexOfEpisodeTitle: Int = getColumnIndexOrThrow(_stmt, "episode_title")
        val _columnIndexOfMongoId: Int = getColumnIndexOrThrow(_stmt, "mongoId")
        val _columnIndexOfAlbum: Int = getColumnIndexOrThrow(_stmt, "album")
        val _columnIndexOfArtist: Int = getColumnIndexOrThrow(_stmt, "artist")
        val _columnIndexOfLength: Int = getColumnIndexOrThrow(_stmt, "length")
        // cover_path is a separate column from coverPath above, hence the _1 suffix; both are read
        // and passed on.
        val _columnIndexOfCoverPath_1: Int = getColumnIndexOrThrow(_stmt, "cover_path")
        val _columnIndexOfHasCover: Int = getColumnIndexOrThrow(_stmt, "has_cover")
        val _columnIndexOfCast: Int = getColumnIndexOrThrow(_stmt, "cast")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfContentRating: Int = getColumnIndexOrThrow(_stmt, "content_rating")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfDirector: Int = getColumnIndexOrThrow(_stmt, "director")
        val _columnIndexOfFileType: Int = getColumnIndexOrThrow(_stmt, "file_type")
        val _columnIndexOfGenre: Int = getColumnIndexOrThrow(_stmt, "genre")
        val _columnIndexOfLanguages: Int = getColumnIndexOrThrow(_stmt, "languages")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfReleaseYear: Int = getColumnIndexOrThrow(_stmt, "release_year")
        val _columnIndexOfResolution: Int = getColumnIndexOrThrow(_stmt, "resolution")
        val _columnIndexOfSubCategory: Int = getColumnIndexOrThrow(_stmt, "sub_category")
        val _columnIndexOfSubtitles: Int = getColumnIndexOrThrow(_stmt, "subtitles")
        val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
        // Filled in step order, so the list keeps the descending systemTimestamp order of the SQL;
        // e.g. timestamps 300, 200 and 100 land at indexes 0, 1 and 2.
        val _result: MutableList<VideoCacheEntity> = mutableListOf()
        // step() moves to the next row and returns false after the last one, which ends the loop.
        while (_stmt.step()) {
          val _item: VideoCacheEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          val _tmpCoverPath: String
          _tmpCoverPath = _stmt.getText(_columnIndexOfCoverPath)
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize)
          val _tmpDuration: Double
          _tmpDuration = _stmt.getDouble(_columnIndexOfDuration)
          val _tmpAddedDate: String
          _tmpAddedDate = _stmt.getText(_columnIndexOfAddedDate)
          val _tmpBitrate: Int
          // Integer columns come back as Long and are narrowed with toInt for the Int fields
          // bitrate, season_number, episode_number and release_year.
          _tmpBitrate = _stmt.getLong(_columnIndexOfBitrate).toInt()
          val _tmpFormat: String
          _tmpFormat = _stmt.getText(_columnIndexOfFormat)
          val _tmpFilename: String
          _tmpFilename = _stmt.getText(_columnIndexOfFilename)
          val _tmpServerDate: String
          _tmpServerDate = _stmt.getText(_columnIndexOfServerDate)
          val _tmpSystemTimestamp: Long
          // systemTimestamp is the sort key, and rows with equal timestamps come back in no fixed
          // order relative to each other.
          _tmpSystemTimestamp = _stmt.getLong(_columnIndexOfSystemTimestamp)
          val _tmpSeries_name: String
          _tmpSeries_name = _stmt.getText(_columnIndexOfSeriesName)
          val _tmpSeason_number: Int
          _tmpSeason_number = _stmt.getLong(_columnIndexOfSeasonNumber).toInt()
          val _tmpEpisode_number: Int
          _tmpEpisode_number = _stmt.getLong(_columnIndexOfEpisodeNumber).toInt()
          val _tmpEpisode_title: String
          _tmpEpisode_title = _stmt.getText(_columnIndexOfEpisodeTitle)
          val _tmpMongoId: String
          _tmpMongoId = _stmt.getText(_columnIndexOfMongoId)
          val _tmpAlbum: String
          _tmpAlbum = _stmt.getText(_columnIndexOfAlbum)
          val _tmpArtist: String
          _tmpArtist = _stmt.getText(_columnIndexOfArtist)
          val _tmpLength: Double
          _tmpLength = _stmt.getDouble(_columnIndexOfLength)
          val _tmpCover_path: String
          _tmpCover_path = _stmt.getText(_columnIndexOfCoverPath_1)
          val _tmpHas_cover: Boolean
          // Any nonzero stored value reads as true, e.g. 1 or 2; only 0 reads as false.
          _tmpHas_cover = _stmt.getLong(_columnIndexOfHasCover).toInt() != 0
          val _tmpCast: String
          _tmpCast = _stmt.getText(_columnIndexOfCast)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpContent_rating: String
          _tmpContent_rating = _stmt.getText(_columnIndexOfContentRating)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpDirector: String
          _tmpDirector = _stmt.getText(_columnIndexOfDirector)
          val _tmpFile_type: String
          _tmpFile_type = _stmt.getText(_columnIndexOfFileType)
          val _tmpGenre: String
          _tmpGenre = _stmt.getText(_columnIndexOfGenre)
          val _tmpLanguages: String
          _tmpLanguages = _stmt.getText(_columnIndexOfLanguages)
          val _tmpRating: Float
          // Stored as a double and narrowed back to Float for the rating field of the entity.
          _tmpRating = _stmt.getDouble(_columnIndexOfRating).toFloat()
          val _tmpRelease_year: Int
          _tmpRelease_year = _stmt.getLong(_columnIndexOfReleaseYear).toInt()
          val _tmpResolution: String
          _tmpResolution = _stmt.getText(_columnIndexOfResolution)
          val _tmpSub_category: String
          _tmpSub_category = _stmt.getText(_columnIndexOfSubCategory)
          val _tmpSubtitles: String
          _tmpSubtitles = _stmt.getText(_columnIndexOfSubtitles)
          val _tmpTags: String
          _tmpTags = _stmt.getText(_columnIndexOfTags)
          // The arguments are positional, so their order must match the constructor parameters of
          // VideoCacheEntity exactly. Many of them are Strings, so swapping two of them still
          // compiles without error.
          _item = VideoCacheEntity(_tmpId,_tmpTitle,_tmpFilePath,_tmpCoverPath,_tmpFileSize,_tmpDuration,_tmpAddedDate,_tmpBitrate,_tmpFormat,_tmpFilename,_tmpServerDate,_tmpSystemTimestamp,_tmpSeries_name,_tmpSeason_number,_tmpEpisode_number,_tmpEpisode_title,_tmpMongoId,_tmpAlbum,_tmpArtist,_tmpLength,_tmpCover_path,_tmpHas_cover,_tmpCast,_tmpCategory,_tmpContent_rating,_tmpDescription,_tmpDirector,_tmpFile_type,_tmpGenre,_tmpLanguages,_tmpRating,_tmpRelease_year,_tmpResolution,_tmpSub_category,_tmpSubtitles,_tmpTags)
          _result.add(_item)
        }
        // The list is the last expression of the lambda, so performBlocking hands it back as the
        // result of the method.
        _result
      } finally {
        // Closed in finally, so the statement is released even when a column lookup or a row read
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same row mapping as getAllVideos, limited to rows whose category equals the argument.
   * SQLite's = compares text exactly, so 'Movies' does not match 'movies' unless the column
   * declares another collation. No match gives an empty list.
   */
  public override fun getVideosByCategory(category: String): List<VideoCacheEntity> {
    val _sql: String = "SELECT * FROM videos WHERE category = ? ORDER BY systemTimestamp DESC"
    // Read-only and outside a transaction, like getAllVideos.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SQLite numbers its parameters from 1; the single ? takes the category.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, category)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _columnIndexOfCoverPath: Int = getColumnIndexOrThrow(_stmt, "coverPath")
        val _columnIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfAddedDate: Int = getColumnIndexOrThrow(_stmt, "addedDate")
        val _columnIndexOfBitrate: Int = getColumnIndexOrThrow(_stmt, "bitrate")
        val _columnIndexOfFormat: Int = getColumnIndexOrThrow(_stmt, "format")
        val _columnIndexOfFilename: Int = getColumnIndexOrThrow(_stmt, "filename")
        val _columnIndexOfServerDate: Int = getColumnIndexOrThrow(_stmt, "serverDate")
        val _columnIndexOfSystemTimestamp: Int = getColumnIndexOrThrow(_stmt, "systemTimestamp")
        val _columnIndexOfSeriesName: Int = getColumnIndexOrThrow(_stmt, "series_name")
        val _columnIndexOfSeasonNumber: Int = getColumnIndexOrThrow(_stmt, "season_number")
        val _columnIndexOfEpisodeNumber: Int = getColumnIndexOrThrow(_stmt, "episode_number")
        val _columnIndexOfEpisodeTitle: Int = getColumnIndexOrThrow(_stmt, "episode_title")
        val _columnIndexOfMongoId: Int = getColumnIndexOrThrow(_stmt, "mongoId")
        val _columnIndexOfAlbum: Int = getColumnIndexOrThrow(_stmt, "album")
        val _columnIndexOfArtist: Int = getColumnIndexOrThrow(_stmt, "artist")
        val _columnIndexOfLength: Int = getColumnIndexOrThrow(_stmt, "length")
        val _columnIndexOfCoverPath_1: Int = getColumnIndexOrThrow(_stmt, "cover_path")
        val _columnIndexOfHasCover: Int = getColumnIndexOrThrow(_stmt, "has_cover")
        val _columnIndexOfCast: Int = getColumnIndexOrThrow(_stmt, "cast")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfContentRating: Int = getColumnIndexOrThrow(_stmt, "content_rating")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfDirector: Int = getColumnIndexOrThrow(_stmt, "director")
        val _columnIndexOfFileType: Int = getColumnIndexOrThrow(_stmt, "file_type")
        val _columnIndexOfGenre: Int = getColumnIndexOrThrow(_stmt, "genre")
        val _columnIndexOfLanguages: Int = getColumnIndexOrThrow(_stmt, "languages")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfReleaseYear: Int = getColumnIndexOrThrow(_stmt, "release_year")
        val _columnIndexOfResolution: Int = getColumnIndexOrThrow(_stmt, "resolution")
        val _columnIndexOfSubCategory: Int = getColumnIndexOrThrow(_stmt, "sub_category")
        val _columnIndexOfSubtitles: Int = getColumnIndexOrThrow(_stmt, "subtitles")
        val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
        val _result: MutableList<VideoCacheEntity> = mutableListOf()
        // The loop and the mapping match getAllVideos field for field, so a change to the entity
        // must be made in both places.
        while (_stmt.step()) {
          val _item: VideoCacheEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          val _tmpCoverPath: String
          _tmpCoverPath = _stmt.getText(_columnIndexOfCoverPath)
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize)
          val _tmpDuration: Double
          _tmpDuration = _stmt.getDouble(_columnIndexOfDuration)
          val _tmpAddedDate: String
          _tmpAddedDate = _stmt.getText(_columnIndexOfAddedDate)
          val _tmpBitrate: Int
          _tmpBitrate = _stmt.getLong(_columnIndexOfBitrate).toInt()
          val _tmpFormat: String
          _tmpFormat = _stmt.getText(_columnIndexOfFormat)
          val _tmpFilename: String
          _tmpFilename = _stmt.getText(_columnIndexOfFilename)
          val _tmpServerDate: String
          _tmpServerDate = _stmt.getText(_columnIndexOfServerDate)
          val _tmpSystemTimestamp: Long
          _tmpSystemTimestamp = _stmt.getLong(_columnIndexOfSystemTimestamp)
          val _tmpSeries_name: String
          _tmpSeries_name = _stmt.getText(_columnIndexOfSeriesName)
          val _tmpSeason_number: Int
          _tmpSeason_number = _stmt.getLong(_columnIndexOfSeasonNumber).toInt()
          val _tmpEpisode_number: Int
          _tmpEpisode_number = _stmt.getLong(_columnIndexOfEpisodeNumber).toInt()
          val _tmpEpisode_title: String
          _tmpEpisode_title = _stmt.getText(_columnIndexOfEpisodeTitle)
          val _tmpMongoId: String
          _tmpMongoId = _stmt.getText(_columnIndexOfMongoId)
          val _tmpAlbum: String
          _tmpAlbum = _stmt.getText(_columnIndexOfAlbum)
          val _tmpArtist: String
          _tmpArtist = _stmt.getText(_columnIndexOfArtist)
          val _tmpLength: Double
          _tmpLength = _stmt.getDouble(_columnIndexOfLength)
          val _tmpCover_path: String
          _tmpCover_path = _stmt.getText(_columnIndexOfCoverPath_1)
          val _tmpHas_cover: Boolean
          _tmpHas_cover = _stmt.getLong(_columnIndexOfHasCover).toInt() != 0
          val _tmpCast: String
          _tmpCast = _stmt.getText(_columnIndexOfCast)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpContent_rating: String
          _tmpContent_rating = _stmt.getText(_columnIndexOfContentRating)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpDirector: String
          _tmpDirector = _stmt.getText(_columnIndexOfDirector)
          val _tmpFile_type: String
          _tmpFile_type = _stmt.getText(_columnIndexOfFileType)
          val _tmpGenre: String
          _tmpGenre = _stmt.getText(_columnIndexOfGenre)
          val _tmpLanguages: String
          _tmpLanguages = _stmt.getText(_columnIndexOfLanguages)
          val _tmpRating: Float
          _tmpRating = _stmt.getDouble(_columnIndexOfRating).toFloat()
          val _tmpRelease_year: Int
          _tmpRelease_year = _stmt.getLong(_columnIndexOfReleaseYear).toInt()
          val _tmpResolution: String
          _tmpResolution = _stmt.getText(_columnIndexOfResolution)
          val _tmpSub_category: String
          _tmpSub_category = _stmt.getText(_columnIndexOfSubCategory)
          val _tmpSubtitles: String
          _tmpSubtitles = _stmt.getText(_columnIndexOfSubtitles)
          val _tmpTags: String
          _tmpTags = _stmt.getText(_columnIndexOfTags)
          _item = VideoCacheEntity(_tmpId,_tmpTitle,_tmpFilePath,_tmpCoverPath,_tmpFileSize,_tmpDuration,_tmpAddedDate,_tmpBitrate,_tmpFormat,_tmpFilename,_tmpServerDate,_tmpSystemTimestamp,_tmpSeries_name,_tmpSeason_number,_tmpEpisode_number,_tmpEpisode_title,_tmpMongoId,_tmpAlbum,_tmpArtist,_tmpLength,_tmpCover_path,_tmpHas_cover,_tmpCast,_tmpCategory,_tmpContent_rating,_tmpDescription,_tmpDirector,_tmpFile_type,_tmpGenre,_tmpLanguages,_tmpRating,_tmpRelease_year,_tmpResolution,_tmpSub_category,_tmpSubtitles,_tmpTags)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads the duration of the first row whose filePath equals videoPath. The query has no ORDER
   * BY, so when several rows share a path, which one comes first is not fixed. When no row
   * matches, the method returns 0.0, which a caller cannot tell apart from a stored 0.0.
   */
  public override fun getVideoDuration(videoPath: String): Double {
    val _sql: String = "SELECT duration FROM videos WHERE filePath = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Bound as text at index 1; the path must match the stored filePath character for
        // character.
        _stmt.bindText(_argIndex, videoPath)
        val _result: Double
        if (_stmt.step()) {
          // Index 0, because the query selects only the duration column.
          _result = _stmt.getDouble(0)
        } else {
          _result = 0.0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A single step() runs the DELETE and removes every row inside a writable transaction. The
   * DELETE returns no rows, so the result of step is ignored.
   */
  public override suspend fun clearAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM videos"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // If the delete throws, the statement is still closed in finally, and the transaction does
      // not commit.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes the rows whose category equals the argument exactly, in a writable transaction. A
   * category with no rows deletes nothing and does not throw.
   */
  public override suspend fun deleteByCategory(category: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM videos WHERE category = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, category)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns an empty list: every field is bound and read with the statement's own text, long and
   * double calls, so no type converter class is needed.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
