/*
 * Stores and loads VoiceMessageEntity records in the `voice_messages` SQLite table through Room's
 * connection-based API. Writes go through performSuspending with a write transaction. The two
 * entity-based writes reuse adapters built once in init, and the column-targeted updates prepare
 * their own SQL on each call. Reads prepare a statement and bind their arguments. They then
 * resolve every column index by name, step through the rows and convert each row into the entity's
 * 25 constructor arguments. Every prepared statement is closed in a finally block, and the only
 * state shared between calls is the database and the two adapters.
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
 * Implements VoiceMessageDao against one RoomDatabase; every method is a suspend function that
 * borrows a connection from that database for the length of a single call.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER")
public class VoiceMessageDao_Impl(
  __db: RoomDatabase,
) : VoiceMessageDao {
  /**
   * Database handed to every performSuspending call; it supplies the connection and, for writes,
   * the transaction.
   */
  private val __db: RoomDatabase

  /**
   * Reusable INSERT built in init; insertVoice is its only user.
   */
  private val __insertAdapterOfVoiceMessageEntity: EntityInsertAdapter<VoiceMessageEntity>

  /**
   * Reusable DELETE-by-id built in init; deleteVoice is its only user.
   */
  private val __deleteAdapterOfVoiceMessageEntity: EntityDeleteOrUpdateAdapter<VoiceMessageEntity>
  /**
   * Assigns the database first and then builds both adapters, so each adapter exists before any
   * DAO method can run.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfVoiceMessageEntity = object : EntityInsertAdapter<VoiceMessageEntity>() {
      // The column list order fixes the placeholder positions that bind() fills. nullif(?, 0)
      // turns an id of 0 into NULL (id 0 → NULL, id 7 → 7), so an unsaved entity leaves the key to
      // the database when `id` is an integer primary key. OR ABORT makes a constraint conflict,
      // such as a duplicate id, abort the statement and throw instead of replacing the row.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `voice_messages` (`id`,`url`,`file_name`,`local_path`,`album_art_path`,`duration`,`is_downloaded`,`last_position`,`title`,`created_at`,`cache_key`,`sender_username`,`sender_mobile`,`receiver_username`,`receiver_mobile`,`is_playing`,`message_status`,`download_progress`,`file_size`,`mime_type`,`last_played`,`total_plays`,`is_favorite`,`play_speed`,`background_color`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Fills the 25 placeholders in the exact order of the INSERT column list; moving a column in
      // the SQL without moving its bind call would store values in the wrong columns. Nullable
      // properties bind SQL NULL, and booleans are stored as integers.
      protected override fun bind(statement: SQLiteStatement, entity: VoiceMessageEntity) {
        // Binding 0 here is what nullif in the SQL turns into NULL.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.url)
        statement.bindText(3, entity.fileName)
        // Copied into a local so the null check and the bind read the same value.
        val _tmpLocalPath: String? = entity.localPath
        if (_tmpLocalPath == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpLocalPath)
        }
        val _tmpAlbumArtPath: String? = entity.albumArtPath
        if (_tmpAlbumArtPath == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpAlbumArtPath)
        }
        // Int properties are widened to Long because SQLite integer binding takes a Long; the read
        // methods narrow them back with toInt.
        statement.bindLong(6, entity.duration.toLong())
        // true is stored as 1 and false as 0; the read side treats any nonzero value as true.
        val _tmp: Int = if (entity.isDownloaded) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        statement.bindLong(8, entity.lastPosition.toLong())
        // The entity's `name` property is stored in the `title` column; the read methods pass
        // `title` back as the constructor's ninth argument.
        statement.bindText(9, entity.name)
        // `timestamp` goes into `created_at`, the column that both list queries sort on.
        statement.bindLong(10, entity.timestamp)
        statement.bindText(11, entity.cacheKey)
        statement.bindText(12, entity.senderUsername)
        statement.bindText(13, entity.senderMobile)
        statement.bindText(14, entity.receiverUsername)
        statement.bindText(15, entity.receiverMobile)
        val _tmp_1: Int = if (entity.isPlaying) 1 else 0
        statement.bindLong(16, _tmp_1.toLong())
        statement.bindLong(17, entity.messageStatus.toLong())
        // Float is widened to Double for binding. Every Float is exactly representable as a
        // Double, so reading it back with toFloat returns the same value.
        statement.bindDouble(18, entity.downloadProgress.toDouble())
        statement.bindLong(19, entity.fileSize)
        val _tmpMimeType: String? = entity.mimeType
        if (_tmpMimeType == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpMimeType)
        }
        // Nullable Long: a missing last-played time is stored as NULL rather than 0, so the read
        // side can tell the two apart.
        val _tmpLastPlayed: Long? = entity.lastPlayed
        if (_tmpLastPlayed == null) {
          statement.bindNull(21)
        } else {
          statement.bindLong(21, _tmpLastPlayed)
        }
        statement.bindLong(22, entity.totalPlays.toLong())
        val _tmp_2: Int = if (entity.isFavorite) 1 else 0
        statement.bindLong(23, _tmp_2.toLong())
        statement.bindDouble(24, entity.playSpeed.toDouble())
        // Last placeholder, number 25; it must stay the final bind to match the final column in
        // the INSERT list.
        val _tmpBackgroundColor: String? = entity.backgroundColor
        if (_tmpBackgroundColor == null) {
          statement.bindNull(25)
        } else {
          statement.bindText(25, _tmpBackgroundColor)
        }
      }
    }
    this.__deleteAdapterOfVoiceMessageEntity = object : EntityDeleteOrUpdateAdapter<VoiceMessageEntity>() {
      // Matches on `id` alone, so every other field of the passed entity is ignored when deleting.
      protected override fun createQuery(): String = "DELETE FROM `voice_messages` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: VoiceMessageEntity) {
        // Only the key is bound; an entity whose id is not in the table deletes nothing and raises
        // no error.
        statement.bindLong(1, entity.id)
      }
    }
  }

  /**
   * The arguments false and true request a writable connection inside a transaction, so a failed
   * insert, such as an ABORT on a key conflict, rolls back and the exception reaches the caller.
   */
  public override suspend fun insertVoice(voice: VoiceMessageEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfVoiceMessageEntity.insert(_connection, voice)
  }

  /**
   * Runs in a write transaction like insertVoice. handle returns the number of affected rows, and
   * this method discards it, so callers cannot tell whether a row was removed.
   */
  public override suspend fun deleteVoice(voice: VoiceMessageEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfVoiceMessageEntity.handle(_connection, voice)
  }

  /**
   * Returns the first row whose url equals the argument, or null when none matches. The query has
   * no ORDER BY, so if several rows share a url, which one LIMIT 1 picks is not fixed by the SQL.
   * The arguments true and false request a read-only connection with no transaction.
   */
  public override suspend fun getVoice(url: String): VoiceMessageEntity? {
    val _sql: String = "SELECT * FROM voice_messages WHERE url = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement even when binding, column lookup or a getter
      // throws.
      try {
        var _argIndex: Int = 1
        // Placeholder indexes start at 1, not 0.
        _stmt.bindText(_argIndex, url)
        // Column positions are looked up by name once, before stepping, so the lookup works
        // whatever order SELECT * returns. getColumnIndexOrThrow throws if any listed column is
        // missing, so a table lacking one of these columns fails before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "file_name")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "local_path")
        val _columnIndexOfAlbumArtPath: Int = getColumnIndexOrThrow(_stmt, "album_art_path")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfIsDownloaded: Int = getColumnIndexOrThrow(_stmt, "is_downloaded")
        val _columnIndexOfLastPosition: Int = getColumnIndexOrThrow(_stmt, "last_position")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfCacheKey: Int = getColumnIndexOrThrow(_stmt, "cache_key")
        val _columnIndexOfSenderUsername: Int = getColumnIndexOrThrow(_stmt, "sender_username")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "sender_mobile")
        val _columnIndexOfReceiverUsername: Int = getColumnIndexOrThrow(_stmt, "receiver_username")
        val _columnIndexOfReceiverMobile: Int = getColumnIndexOrThrow(_stmt, "receiver_mobile")
        val _columnIndexOfIsPlaying: Int = getColumnIndexOrThrow(_stmt, "is_playing")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "message_status")
        val _columnIndexOfDownloadProgress: Int = getColumnIndexOrThrow(_stmt, "download_progress")
        val _columnIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "file_size")
        val _columnIndexOfMimeType: Int = getColumnIndexOrThrow(_stmt, "mime_type")
        val _columnIndexOfLastPlayed: Int = getColumnIndexOrThrow(_stmt, "last_played")
        val _columnIndexOfTotalPlays: Int = getColumnIndexOrThrow(_stmt, "total_plays")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "is_favorite")
        val _columnIndexOfPlaySpeed: Int = getColumnIndexOrThrow(_stmt, "play_speed")
        val _columnIndexOfBackgroundColor: Int = getColumnIndexOrThrow(_stmt, "background_color")
        // Assigned exactly once, in one of the two branches below, which is why it can be a val
        // declared without a value.
        val _result: VoiceMessageEntity?
        if (_stmt.step()) {
          // Reads in the same order as the constructor call below; non-null columns are read
          // directly, and a NULL stored there would not become a Kotlin null.
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          // Nullable columns are checked with isNull first, so a stored NULL becomes a Kotlin null
          // instead of a default value.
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
          // Stored integers are narrowed with toInt, which keeps only the low 32 bits; for
          // example, a stored 4294967297 reads back as 1.
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration).toInt()
          val _tmpIsDownloaded: Boolean
          val _tmp: Int
          // Any nonzero integer counts as true: a stored 2 reads as true, and only 0 reads as
          // false.
          _tmp = _stmt.getLong(_columnIndexOfIsDownloaded).toInt()
          _tmpIsDownloaded = _tmp != 0
          val _tmpLastPosition: Int
          _tmpLastPosition = _stmt.getLong(_columnIndexOfLastPosition).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpCacheKey: String
          _tmpCacheKey = _stmt.getText(_columnIndexOfCacheKey)
          val _tmpSenderUsername: String
          _tmpSenderUsername = _stmt.getText(_columnIndexOfSenderUsername)
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpReceiverUsername: String
          _tmpReceiverUsername = _stmt.getText(_columnIndexOfReceiverUsername)
          val _tmpReceiverMobile: String
          _tmpReceiverMobile = _stmt.getText(_columnIndexOfReceiverMobile)
          val _tmpIsPlaying: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsPlaying).toInt()
          _tmpIsPlaying = _tmp_1 != 0
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpDownloadProgress: Float
          // Read as a Double and narrowed to Float, reversing the widening done in bind().
          _tmpDownloadProgress = _stmt.getDouble(_columnIndexOfDownloadProgress).toFloat()
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize)
          val _tmpMimeType: String?
          if (_stmt.isNull(_columnIndexOfMimeType)) {
            _tmpMimeType = null
          } else {
            _tmpMimeType = _stmt.getText(_columnIndexOfMimeType)
          }
          // Null-checked because 0 would otherwise be indistinguishable from a missing last-played
          // time.
          val _tmpLastPlayed: Long?
          if (_stmt.isNull(_columnIndexOfLastPlayed)) {
            _tmpLastPlayed = null
          } else {
            _tmpLastPlayed = _stmt.getLong(_columnIndexOfLastPlayed)
          }
          val _tmpTotalPlays: Int
          _tmpTotalPlays = _stmt.getLong(_columnIndexOfTotalPlays).toInt()
          val _tmpIsFavorite: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp_2 != 0
          val _tmpPlaySpeed: Float
          _tmpPlaySpeed = _stmt.getDouble(_columnIndexOfPlaySpeed).toFloat()
          val _tmpBackgroundColor: String?
          if (_stmt.isNull(_columnIndexOfBackgroundColor)) {
            _tmpBackgroundColor = null
          } else {
            _tmpBackgroundColor = _stmt.getText(_columnIndexOfBackgroundColor)
          }
          // Arguments are positional and must follow the entity constructor's parameter order; two
          // adjacent values of the same type swapped here would still compile.
          _result = VoiceMessageEntity(_tmpId,_tmpUrl,_tmpFileName,_tmpLocalPath,_tmpAlbumArtPath,_tmpDuration,_tmpIsDownloaded,_tmpLastPosition,_tmpTitle,_tmpCreatedAt,_tmpCacheKey,_tmpSenderUsername,_tmpSenderMobile,_tmpReceiverUsername,_tmpReceiverMobile,_tmpIsPlaying,_tmpMessageStatus,_tmpDownloadProgress,_tmpFileSize,_tmpMimeType,_tmpLastPlayed,_tmpTotalPlays,_tmpIsFavorite,_tmpPlaySpeed,_tmpBackgroundColor)
        } else {
          // step() returned false, meaning no row had this url.
          _result = null
        }
        // Value of the try block, and so the value that performSuspending returns.
        _result
      } finally {
        // Releases the prepared statement on both the normal and the exceptional path.
        _stmt.close()
      }
    }
  }

  /**
   * Returns only rows sent from the first user to the second, newest created_at first. Messages
   * going the other way need a second call with the two pairs swapped. All four values must match
   * exactly, and an empty list means there are no such rows.
   */
  public override suspend fun getMessagesBetweenUsers(
    senderUsername: String,
    senderMobile: String,
    receiverUsername: String,
    receiverMobile: String,
  ): List<VoiceMessageEntity> {
    val _sql: String =
        "\n" +
        "        SELECT * FROM voice_messages \n" +
        "        WHERE sender_username = ? \n" +
        "        AND sender_mobile = ? \n" +
        "        AND receiver_username = ? \n" +
        "        AND receiver_mobile = ? \n" +
        "        ORDER BY created_at DESC\n" +
        "    "
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Bind order follows the placeholder order in the WHERE clause: sender username, sender
        // mobile, receiver username, receiver mobile.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, senderUsername)
        _argIndex = 2
        _stmt.bindText(_argIndex, senderMobile)
        _argIndex = 3
        _stmt.bindText(_argIndex, receiverUsername)
        _argIndex = 4
        _stmt.bindText(_argIndex, receiverMobile)
        // Resolved once per query rather than once per row, because the column layout is the same
        // for every row of the result.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "file_name")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "local_path")
        val _columnIndexOfAlbumArtPath: Int = getColumnIndexOrThrow(_stmt, "album_art_path")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfIsDownloaded: Int = getColumnIndexOrThrow(_stmt, "is_downloaded")
        val _columnIndexOfLastPosition: Int = getColumnIndexOrThrow(_stmt, "last_position")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfCacheKey: Int = getColumnIndexOrThrow(_stmt, "cache_key")
        val _columnIndexOfSenderUsername: Int = getColumnIndexOrThrow(_stmt, "sender_username")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "sender_mobile")
        val _columnIndexOfReceiverUsername: Int = getColumnIndexOrThrow(_stmt, "receiver_username")
        val _columnIndexOfReceiverMobile: Int = getColumnIndexOrThrow(_stmt, "receiver_mobile")
        val _columnIndexOfIsPlaying: Int = getColumnIndexOrThrow(_stmt, "is_playing")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "message_status")
        val _columnIndexOfDownloadProgress: Int = getColumnIndexOrThrow(_stmt, "download_progress")
        val _columnIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "file_size")
        val _columnIndexOfMimeType: Int = getColumnIndexOrThrow(_stmt, "mime_type")
        val _columnIndexOfLastPlayed: Int = getColumnIndexOrThrow(_stmt, "last_played")
        val _columnIndexOfTotalPlays: Int = getColumnIndexOrThrow(_stmt, "total_plays")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "is_favorite")
        val _columnIndexOfPlaySpeed: Int = getColumnIndexOrThrow(_stmt, "play_speed")
        val _columnIndexOfBackgroundColor: Int = getColumnIndexOrThrow(_stmt, "background_color")
        // Starts empty, so a query matching no rows returns an empty list rather than null.
        val _result: MutableList<VoiceMessageEntity> = mutableListOf()
        // Each step() moves to the next row in created_at DESC order; the loop ends when step()
        // returns false after the last row.
        while (_stmt.step()) {
          val _item: VoiceMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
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
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpCacheKey: String
          _tmpCacheKey = _stmt.getText(_columnIndexOfCacheKey)
          val _tmpSenderUsername: String
          _tmpSenderUsername = _stmt.getText(_columnIndexOfSenderUsername)
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpReceiverUsername: String
          _tmpReceiverUsername = _stmt.getText(_columnIndexOfReceiverUsername)
          val _tmpReceiverMobile: String
          _tmpReceiverMobile = _stmt.getText(_columnIndexOfReceiverMobile)
          val _tmpIsPlaying: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsPlaying).toInt()
          _tmpIsPlaying = _tmp_1 != 0
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpDownloadProgress: Float
          _tmpDownloadProgress = _stmt.getDouble(_columnIndexOfDownloadProgress).toFloat()
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize)
          val _tmpMimeType: String?
          if (_stmt.isNull(_columnIndexOfMimeType)) {
            _tmpMimeType = null
          } else {
            _tmpMimeType = _stmt.getText(_columnIndexOfMimeType)
          }
          val _tmpLastPlayed: Long?
          if (_stmt.isNull(_columnIndexOfLastPlayed)) {
            _tmpLastPlayed = null
          } else {
            _tmpLastPlayed = _stmt.getLong(_columnIndexOfLastPlayed)
          }
          val _tmpTotalPlays: Int
          _tmpTotalPlays = _stmt.getLong(_columnIndexOfTotalPlays).toInt()
          val _tmpIsFavorite: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp_2 != 0
          val _tmpPlaySpeed: Float
          _tmpPlaySpeed = _stmt.getDouble(_columnIndexOfPlaySpeed).toFloat()
          val _tmpBackgroundColor: String?
          if (_stmt.isNull(_columnIndexOfBackgroundColor)) {
            _tmpBackgroundColor = null
          } else {
            _tmpBackgroundColor = _stmt.getText(_columnIndexOfBackgroundColor)
          }
          // Same positional mapping as in getVoice; any change to the entity constructor has to be
          // repeated in all three read methods.
          _item = VoiceMessageEntity(_tmpId,_tmpUrl,_tmpFileName,_tmpLocalPath,_tmpAlbumArtPath,_tmpDuration,_tmpIsDownloaded,_tmpLastPosition,_tmpTitle,_tmpCreatedAt,_tmpCacheKey,_tmpSenderUsername,_tmpSenderMobile,_tmpReceiverUsername,_tmpReceiverMobile,_tmpIsPlaying,_tmpMessageStatus,_tmpDownloadProgress,_tmpFileSize,_tmpMimeType,_tmpLastPlayed,_tmpTotalPlays,_tmpIsFavorite,_tmpPlaySpeed,_tmpBackgroundColor)
          // Appending keeps the SQL sort order, so index 0 is the newest message.
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Every row in the table, newest created_at first; it has no parameters, so nothing is bound
   * before the column lookup.
   */
  public override suspend fun getAllVoiceMessages(): List<VoiceMessageEntity> {
    val _sql: String = "SELECT * FROM voice_messages ORDER BY created_at DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "file_name")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "local_path")
        val _columnIndexOfAlbumArtPath: Int = getColumnIndexOrThrow(_stmt, "album_art_path")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfIsDownloaded: Int = getColumnIndexOrThrow(_stmt, "is_downloaded")
        val _columnIndexOfLastPosition: Int = getColumnIndexOrThrow(_stmt, "last_position")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfCacheKey: Int = getColumnIndexOrThrow(_stmt, "cache_key")
        val _columnIndexOfSenderUsername: Int = getColumnIndexOrThrow(_stmt, "sender_username")
        val _columnIndexOfSenderMobile: Int = getColumnIndexOrThrow(_stmt, "sender_mobile")
        val _columnIndexOfReceiverUsername: Int = getColumnIndexOrThrow(_stmt, "receiver_username")
        val _columnIndexOfReceiverMobile: Int = getColumnIndexOrThrow(_stmt, "receiver_mobile")
        val _columnIndexOfIsPlaying: Int = getColumnIndexOrThrow(_stmt, "is_playing")
        val _columnIndexOfMessageStatus: Int = getColumnIndexOrThrow(_stmt, "message_status")
        val _columnIndexOfDownloadProgress: Int = getColumnIndexOrThrow(_stmt, "download_progress")
        val _columnIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "file_size")
        val _columnIndexOfMimeType: Int = getColumnIndexOrThrow(_stmt, "mime_type")
        val _columnIndexOfLastPlayed: Int = getColumnIndexOrThrow(_stmt, "last_played")
        val _columnIndexOfTotalPlays: Int = getColumnIndexOrThrow(_stmt, "total_plays")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "is_favorite")
        val _columnIndexOfPlaySpeed: Int = getColumnIndexOrThrow(_stmt, "play_speed")
        val _columnIndexOfBackgroundColor: Int = getColumnIndexOrThrow(_stmt, "background_color")
        // Mutable while rows are collected; callers receive it as a read-only List.
        val _result: MutableList<VoiceMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: VoiceMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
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
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpCacheKey: String
          _tmpCacheKey = _stmt.getText(_columnIndexOfCacheKey)
          val _tmpSenderUsername: String
          _tmpSenderUsername = _stmt.getText(_columnIndexOfSenderUsername)
          val _tmpSenderMobile: String
          _tmpSenderMobile = _stmt.getText(_columnIndexOfSenderMobile)
          val _tmpReceiverUsername: String
          _tmpReceiverUsername = _stmt.getText(_columnIndexOfReceiverUsername)
          val _tmpReceiverMobile: String
          _tmpReceiverMobile = _stmt.getText(_columnIndexOfReceiverMobile)
          val _tmpIsPlaying: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsPlaying).toInt()
          _tmpIsPlaying = _tmp_1 != 0
          val _tmpMessageStatus: Int
          _tmpMessageStatus = _stmt.getLong(_columnIndexOfMessageStatus).toInt()
          val _tmpDownloadProgress: Float
          _tmpDownloadProgress = _stmt.getDouble(_columnIndexOfDownloadProgress).toFloat()
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize)
          val _tmpMimeType: String?
          if (_stmt.isNull(_columnIndexOfMimeType)) {
            _tmpMimeType = null
          } else {
            _tmpMimeType = _stmt.getText(_columnIndexOfMimeType)
          }
          val _tmpLastPlayed: Long?
          if (_stmt.isNull(_columnIndexOfLastPlayed)) {
            _tmpLastPlayed = null
          } else {
            _tmpLastPlayed = _stmt.getLong(_columnIndexOfLastPlayed)
          }
          val _tmpTotalPlays: Int
          _tmpTotalPlays = _stmt.getLong(_columnIndexOfTotalPlays).toInt()
          val _tmpIsFavorite: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp_2 != 0
          val _tmpPlaySpeed: Float
          _tmpPlaySpeed = _stmt.getDouble(_columnIndexOfPlaySpeed).toFloat()
          val _tmpBackgroundColor: String?
          if (_stmt.isNull(_columnIndexOfBackgroundColor)) {
            _tmpBackgroundColor = null
          } else {
            _tmpBackgroundColor = _stmt.getText(_columnIndexOfBackgroundColor)
          }
          // Builds one entity per row; no row state is carried over between loop iterations.
          _item = VoiceMessageEntity(_tmpId,_tmpUrl,_tmpFileName,_tmpLocalPath,_tmpAlbumArtPath,_tmpDuration,_tmpIsDownloaded,_tmpLastPosition,_tmpTitle,_tmpCreatedAt,_tmpCacheKey,_tmpSenderUsername,_tmpSenderMobile,_tmpReceiverUsername,_tmpReceiverMobile,_tmpIsPlaying,_tmpMessageStatus,_tmpDownloadProgress,_tmpFileSize,_tmpMimeType,_tmpLastPlayed,_tmpTotalPlays,_tmpIsFavorite,_tmpPlaySpeed,_tmpBackgroundColor)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets last_position on every row with this url. An unknown url changes nothing and raises no
   * error. Runs in a write transaction.
   */
  public override suspend fun updateLastPosition(url: String, position: Int): Unit {
    val _sql: String = "UPDATE voice_messages SET last_position = ? WHERE url = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The position is bound first because last_position is the first placeholder in the SQL,
        // ahead of the url.
        _stmt.bindLong(_argIndex, position.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, url)
        // A single step() runs the UPDATE; it returns no rows, so its result is not needed.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Overwrites four download fields together on every row with this url. A null localPath or
   * albumArtPath writes SQL NULL, which clears any earlier value rather than leaving it unchanged.
   */
  public override suspend fun updateDownloadInfo(
    url: String,
    isDownloaded: Boolean,
    localPath: String?,
    albumArtPath: String?,
    duration: Int,
  ): Unit {
    val _sql: String =
        "\n" +
        "        UPDATE voice_messages \n" +
        "        SET is_downloaded = ?, \n" +
        "            local_path = ?, \n" +
        "            album_art_path = ?, \n" +
        "            duration = ? \n" +
        "        WHERE url = ?\n" +
        "    "
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Stored as 1 or 0, the same encoding that bind() uses for is_downloaded.
        val _tmp: Int = if (isDownloaded) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        // Binding NULL explicitly is what clears the column when no path is given.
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
        // The url is the fifth and last placeholder, in the WHERE clause after the four SET
        // values.
        _stmt.bindText(_argIndex, url)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row whose url matches, unlike deleteVoice, which matches a single id. A url with
   * no rows deletes nothing.
   */
  public override suspend fun deleteVoiceByUrl(url: String): Unit {
    val _sql: String = "DELETE FROM voice_messages WHERE url = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The url is the only placeholder, so it binds at index 1.
        _stmt.bindText(_argIndex, url)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets is_playing to 1 or 0 on each row with this url; other rows keep their own flag.
   */
  public override suspend fun updatePlayingState(url: String, isPlaying: Boolean): Unit {
    val _sql: String = "UPDATE voice_messages SET is_playing = ? WHERE url = ?"
    return performSuspending(__db, false, true) { _connection ->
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
  }

  /**
   * Writes the progress Float as a Double to each row with this url. No range is enforced, so any
   * Float value, including a negative one, is stored unchanged.
   */
  public override suspend fun updateDownloadProgress(url: String, progress: Float): Unit {
    val _sql: String = "UPDATE voice_messages SET download_progress = ? WHERE url = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindDouble(_argIndex, progress.toDouble())
        _argIndex = 2
        _stmt.bindText(_argIndex, url)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writes the status integer to each row with this url without checking its value; an unknown url
   * updates nothing.
   */
  public override suspend fun updateMessageStatus(url: String, status: Int): Unit {
    val _sql: String = "UPDATE voice_messages SET message_status = ? WHERE url = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The status is the first placeholder and the url the second, matching the SET and WHERE
        // order in the SQL.
        _stmt.bindLong(_argIndex, status.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, url)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Companion members are reachable from the class without an instance.
   */
  public companion object {
    /**
     * Returns an empty list because every field maps directly to an SQLite integer, real or text
     * value, so no type converter classes are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
