package net.evlania.dubaiapp

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.Boolean
import kotlin.Double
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

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class MusicCacheDao_Impl(
  __db: RoomDatabase,
) : MusicCacheDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfMusicCacheEntity: EntityInsertAdapter<MusicCacheEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfMusicCacheEntity = object : EntityInsertAdapter<MusicCacheEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `music_cache` (`id`,`title`,`artist`,`filePath`,`serverDate`,`systemTimestamp`,`format`,`album`,`genre`,`bitrate`,`length`,`filename`,`filesize`,`coverPath`,`hasCover`,`fileType`,`category`,`description`,`director`,`cast`,`releaseYear`,`resolution`,`languages`,`subtitles`,`subCategory`,`rating`,`contentRating`,`tags`,`composer`,`sampleRate`,`lyrics`,`language`,`trackNumber`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: MusicCacheEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.artist)
        statement.bindText(4, entity.filePath)
        statement.bindText(5, entity.serverDate)
        statement.bindLong(6, entity.systemTimestamp)
        val _tmpFormat: String? = entity.format
        if (_tmpFormat == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpFormat)
        }
        val _tmpAlbum: String? = entity.album
        if (_tmpAlbum == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpAlbum)
        }
        val _tmpGenre: String? = entity.genre
        if (_tmpGenre == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpGenre)
        }
        val _tmpBitrate: Int? = entity.bitrate
        if (_tmpBitrate == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpBitrate.toLong())
        }
        val _tmpLength: Double? = entity.length
        if (_tmpLength == null) {
          statement.bindNull(11)
        } else {
          statement.bindDouble(11, _tmpLength)
        }
        val _tmpFilename: String? = entity.filename
        if (_tmpFilename == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpFilename)
        }
        val _tmpFilesize: Long? = entity.filesize
        if (_tmpFilesize == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpFilesize)
        }
        val _tmpCoverPath: String? = entity.coverPath
        if (_tmpCoverPath == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpCoverPath)
        }
        val _tmpHasCover: Boolean? = entity.hasCover
        val _tmp: Int? = _tmpHasCover?.let { if (it) 1 else 0 }
        if (_tmp == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmp.toLong())
        }
        val _tmpFileType: String? = entity.fileType
        if (_tmpFileType == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpFileType)
        }
        val _tmpCategory: String? = entity.category
        if (_tmpCategory == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpCategory)
        }
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmpDescription)
        }
        val _tmpDirector: String? = entity.director
        if (_tmpDirector == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpDirector)
        }
        val _tmpCast: String? = entity.cast
        if (_tmpCast == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpCast)
        }
        val _tmpReleaseYear: String? = entity.releaseYear
        if (_tmpReleaseYear == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpReleaseYear)
        }
        val _tmpResolution: String? = entity.resolution
        if (_tmpResolution == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpResolution)
        }
        val _tmpLanguages: String? = entity.languages
        if (_tmpLanguages == null) {
          statement.bindNull(23)
        } else {
          statement.bindText(23, _tmpLanguages)
        }
        val _tmpSubtitles: String? = entity.subtitles
        if (_tmpSubtitles == null) {
          statement.bindNull(24)
        } else {
          statement.bindText(24, _tmpSubtitles)
        }
        val _tmpSubCategory: String? = entity.subCategory
        if (_tmpSubCategory == null) {
          statement.bindNull(25)
        } else {
          statement.bindText(25, _tmpSubCategory)
        }
        val _tmpRating: Int? = entity.rating
        if (_tmpRating == null) {
          statement.bindNull(26)
        } else {
          statement.bindLong(26, _tmpRating.toLong())
        }
        val _tmpContentRating: String? = entity.contentRating
        if (_tmpContentRating == null) {
          statement.bindNull(27)
        } else {
          statement.bindText(27, _tmpContentRating)
        }
        val _tmpTags: String? = entity.tags
        if (_tmpTags == null) {
          statement.bindNull(28)
        } else {
          statement.bindText(28, _tmpTags)
        }
        val _tmpComposer: String? = entity.composer
        if (_tmpComposer == null) {
          statement.bindNull(29)
        } else {
          statement.bindText(29, _tmpComposer)
        }
        val _tmpSampleRate: Int? = entity.sampleRate
        if (_tmpSampleRate == null) {
          statement.bindNull(30)
        } else {
          statement.bindLong(30, _tmpSampleRate.toLong())
        }
        val _tmpLyrics: String? = entity.lyrics
        if (_tmpLyrics == null) {
          statement.bindNull(31)
        } else {
          statement.bindText(31, _tmpLyrics)
        }
        val _tmpLanguage: String? = entity.language
        if (_tmpLanguage == null) {
          statement.bindNull(32)
        } else {
          statement.bindText(32, _tmpLanguage)
        }
        val _tmpTrackNumber: Int? = entity.trackNumber
        if (_tmpTrackNumber == null) {
          statement.bindNull(33)
        } else {
          statement.bindLong(33, _tmpTrackNumber.toLong())
        }
      }
    }
  }

  public override suspend fun insertAll(songs: List<MusicCacheEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfMusicCacheEntity.insert(_connection, songs)
  }

  public override fun getAllMusic(): Flow<List<MusicCacheEntity>> {
    val _sql: String = "SELECT * FROM music_cache ORDER BY artist ASC, title ASC"
    return createFlow(__db, false, arrayOf("music_cache")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfArtist: Int = getColumnIndexOrThrow(_stmt, "artist")
        val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _columnIndexOfServerDate: Int = getColumnIndexOrThrow(_stmt, "serverDate")
        val _columnIndexOfSystemTimestamp: Int = getColumnIndexOrThrow(_stmt, "systemTimestamp")
        val _columnIndexOfFormat: Int = getColumnIndexOrThrow(_stmt, "format")
        val _columnIndexOfAlbum: Int = getColumnIndexOrThrow(_stmt, "album")
        val _columnIndexOfGenre: Int = getColumnIndexOrThrow(_stmt, "genre")
        val _columnIndexOfBitrate: Int = getColumnIndexOrThrow(_stmt, "bitrate")
        val _columnIndexOfLength: Int = getColumnIndexOrThrow(_stmt, "length")
        val _columnIndexOfFilename: Int = getColumnIndexOrThrow(_stmt, "filename")
        val _columnIndexOfFilesize: Int = getColumnIndexOrThrow(_stmt, "filesize")
        val _columnIndexOfCoverPath: Int = getColumnIndexOrThrow(_stmt, "coverPath")
        val _columnIndexOfHasCover: Int = getColumnIndexOrThrow(_stmt, "hasCover")
        val _columnIndexOfFileType: Int = getColumnIndexOrThrow(_stmt, "fileType")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfDirector: Int = getColumnIndexOrThrow(_stmt, "director")
        val _columnIndexOfCast: Int = getColumnIndexOrThrow(_stmt, "cast")
        val _columnIndexOfReleaseYear: Int = getColumnIndexOrThrow(_stmt, "releaseYear")
        val _columnIndexOfResolution: Int = getColumnIndexOrThrow(_stmt, "resolution")
        val _columnIndexOfLanguages: Int = getColumnIndexOrThrow(_stmt, "languages")
        val _columnIndexOfSubtitles: Int = getColumnIndexOrThrow(_stmt, "subtitles")
        val _columnIndexOfSubCategory: Int = getColumnIndexOrThrow(_stmt, "subCategory")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfContentRating: Int = getColumnIndexOrThrow(_stmt, "contentRating")
        val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfSampleRate: Int = getColumnIndexOrThrow(_stmt, "sampleRate")
        val _columnIndexOfLyrics: Int = getColumnIndexOrThrow(_stmt, "lyrics")
        val _columnIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _result: MutableList<MusicCacheEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MusicCacheEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpArtist: String
          _tmpArtist = _stmt.getText(_columnIndexOfArtist)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          val _tmpServerDate: String
          _tmpServerDate = _stmt.getText(_columnIndexOfServerDate)
          val _tmpSystemTimestamp: Long
          _tmpSystemTimestamp = _stmt.getLong(_columnIndexOfSystemTimestamp)
          val _tmpFormat: String?
          if (_stmt.isNull(_columnIndexOfFormat)) {
            _tmpFormat = null
          } else {
            _tmpFormat = _stmt.getText(_columnIndexOfFormat)
          }
          val _tmpAlbum: String?
          if (_stmt.isNull(_columnIndexOfAlbum)) {
            _tmpAlbum = null
          } else {
            _tmpAlbum = _stmt.getText(_columnIndexOfAlbum)
          }
          val _tmpGenre: String?
          if (_stmt.isNull(_columnIndexOfGenre)) {
            _tmpGenre = null
          } else {
            _tmpGenre = _stmt.getText(_columnIndexOfGenre)
          }
          val _tmpBitrate: Int?
          if (_stmt.isNull(_columnIndexOfBitrate)) {
            _tmpBitrate = null
          } else {
            _tmpBitrate = _stmt.getLong(_columnIndexOfBitrate).toInt()
          }
          val _tmpLength: Double?
          if (_stmt.isNull(_columnIndexOfLength)) {
            _tmpLength = null
          } else {
            _tmpLength = _stmt.getDouble(_columnIndexOfLength)
          }
          val _tmpFilename: String?
          if (_stmt.isNull(_columnIndexOfFilename)) {
            _tmpFilename = null
          } else {
            _tmpFilename = _stmt.getText(_columnIndexOfFilename)
          }
          val _tmpFilesize: Long?
          if (_stmt.isNull(_columnIndexOfFilesize)) {
            _tmpFilesize = null
          } else {
            _tmpFilesize = _stmt.getLong(_columnIndexOfFilesize)
          }
          val _tmpCoverPath: String?
          if (_stmt.isNull(_columnIndexOfCoverPath)) {
            _tmpCoverPath = null
          } else {
            _tmpCoverPath = _stmt.getText(_columnIndexOfCoverPath)
          }
          val _tmpHasCover: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfHasCover)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfHasCover).toInt()
          }
          _tmpHasCover = _tmp?.let { it != 0 }
          val _tmpFileType: String?
          if (_stmt.isNull(_columnIndexOfFileType)) {
            _tmpFileType = null
          } else {
            _tmpFileType = _stmt.getText(_columnIndexOfFileType)
          }
          val _tmpCategory: String?
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpDirector: String?
          if (_stmt.isNull(_columnIndexOfDirector)) {
            _tmpDirector = null
          } else {
            _tmpDirector = _stmt.getText(_columnIndexOfDirector)
          }
          val _tmpCast: String?
          if (_stmt.isNull(_columnIndexOfCast)) {
            _tmpCast = null
          } else {
            _tmpCast = _stmt.getText(_columnIndexOfCast)
          }
          val _tmpReleaseYear: String?
          if (_stmt.isNull(_columnIndexOfReleaseYear)) {
            _tmpReleaseYear = null
          } else {
            _tmpReleaseYear = _stmt.getText(_columnIndexOfReleaseYear)
          }
          val _tmpResolution: String?
          if (_stmt.isNull(_columnIndexOfResolution)) {
            _tmpResolution = null
          } else {
            _tmpResolution = _stmt.getText(_columnIndexOfResolution)
          }
          val _tmpLanguages: String?
          if (_stmt.isNull(_columnIndexOfLanguages)) {
            _tmpLanguages = null
          } else {
            _tmpLanguages = _stmt.getText(_columnIndexOfLanguages)
          }
          val _tmpSubtitles: String?
          if (_stmt.isNull(_columnIndexOfSubtitles)) {
            _tmpSubtitles = null
          } else {
            _tmpSubtitles = _stmt.getText(_columnIndexOfSubtitles)
          }
          val _tmpSubCategory: String?
          if (_stmt.isNull(_columnIndexOfSubCategory)) {
            _tmpSubCategory = null
          } else {
            _tmpSubCategory = _stmt.getText(_columnIndexOfSubCategory)
          }
          val _tmpRating: Int?
          if (_stmt.isNull(_columnIndexOfRating)) {
            _tmpRating = null
          } else {
            _tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
          }
          val _tmpContentRating: String?
          if (_stmt.isNull(_columnIndexOfContentRating)) {
            _tmpContentRating = null
          } else {
            _tmpContentRating = _stmt.getText(_columnIndexOfContentRating)
          }
          val _tmpTags: String?
          if (_stmt.isNull(_columnIndexOfTags)) {
            _tmpTags = null
          } else {
            _tmpTags = _stmt.getText(_columnIndexOfTags)
          }
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpSampleRate: Int?
          if (_stmt.isNull(_columnIndexOfSampleRate)) {
            _tmpSampleRate = null
          } else {
            _tmpSampleRate = _stmt.getLong(_columnIndexOfSampleRate).toInt()
          }
          val _tmpLyrics: String?
          if (_stmt.isNull(_columnIndexOfLyrics)) {
            _tmpLyrics = null
          } else {
            _tmpLyrics = _stmt.getText(_columnIndexOfLyrics)
          }
          val _tmpLanguage: String?
          if (_stmt.isNull(_columnIndexOfLanguage)) {
            _tmpLanguage = null
          } else {
            _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
          }
          val _tmpTrackNumber: Int?
          if (_stmt.isNull(_columnIndexOfTrackNumber)) {
            _tmpTrackNumber = null
          } else {
            _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          }
          _item = MusicCacheEntity(_tmpId,_tmpTitle,_tmpArtist,_tmpFilePath,_tmpServerDate,_tmpSystemTimestamp,_tmpFormat,_tmpAlbum,_tmpGenre,_tmpBitrate,_tmpLength,_tmpFilename,_tmpFilesize,_tmpCoverPath,_tmpHasCover,_tmpFileType,_tmpCategory,_tmpDescription,_tmpDirector,_tmpCast,_tmpReleaseYear,_tmpResolution,_tmpLanguages,_tmpSubtitles,_tmpSubCategory,_tmpRating,_tmpContentRating,_tmpTags,_tmpComposer,_tmpSampleRate,_tmpLyrics,_tmpLanguage,_tmpTrackNumber)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun searchMusic(title: String, artist: String): List<MusicCacheEntity> {
    val _sql: String = """
        |
        |        SELECT * FROM music_cache 
        |        WHERE title LIKE ? || '%' 
        |        OR artist LIKE ? || '%' 
        |        LIMIT 100
        |    
        """.trimMargin()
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
        val _columnIndexOfServerDate: Int = getColumnIndexOrThrow(_stmt, "serverDate")
        val _columnIndexOfSystemTimestamp: Int = getColumnIndexOrThrow(_stmt, "systemTimestamp")
        val _columnIndexOfFormat: Int = getColumnIndexOrThrow(_stmt, "format")
        val _columnIndexOfAlbum: Int = getColumnIndexOrThrow(_stmt, "album")
        val _columnIndexOfGenre: Int = getColumnIndexOrThrow(_stmt, "genre")
        val _columnIndexOfBitrate: Int = getColumnIndexOrThrow(_stmt, "bitrate")
        val _columnIndexOfLength: Int = getColumnIndexOrThrow(_stmt, "length")
        val _columnIndexOfFilename: Int = getColumnIndexOrThrow(_stmt, "filename")
        val _columnIndexOfFilesize: Int = getColumnIndexOrThrow(_stmt, "filesize")
        val _columnIndexOfCoverPath: Int = getColumnIndexOrThrow(_stmt, "coverPath")
        val _columnIndexOfHasCover: Int = getColumnIndexOrThrow(_stmt, "hasCover")
        val _columnIndexOfFileType: Int = getColumnIndexOrThrow(_stmt, "fileType")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfDirector: Int = getColumnIndexOrThrow(_stmt, "director")
        val _columnIndexOfCast: Int = getColumnIndexOrThrow(_stmt, "cast")
        val _columnIndexOfReleaseYear: Int = getColumnIndexOrThrow(_stmt, "releaseYear")
        val _columnIndexOfResolution: Int = getColumnIndexOrThrow(_stmt, "resolution")
        val _columnIndexOfLanguages: Int = getColumnIndexOrThrow(_stmt, "languages")
        val _columnIndexOfSubtitles: Int = getColumnIndexOrThrow(_stmt, "subtitles")
        val _columnIndexOfSubCategory: Int = getColumnIndexOrThrow(_stmt, "subCategory")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfContentRating: Int = getColumnIndexOrThrow(_stmt, "contentRating")
        val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfSampleRate: Int = getColumnIndexOrThrow(_stmt, "sampleRate")
        val _columnIndexOfLyrics: Int = getColumnIndexOrThrow(_stmt, "lyrics")
        val _columnIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _result: MutableList<MusicCacheEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MusicCacheEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpArtist: String
          _tmpArtist = _stmt.getText(_columnIndexOfArtist)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          val _tmpServerDate: String
          _tmpServerDate = _stmt.getText(_columnIndexOfServerDate)
          val _tmpSystemTimestamp: Long
          _tmpSystemTimestamp = _stmt.getLong(_columnIndexOfSystemTimestamp)
          val _tmpFormat: String?
          if (_stmt.isNull(_columnIndexOfFormat)) {
            _tmpFormat = null
          } else {
            _tmpFormat = _stmt.getText(_columnIndexOfFormat)
          }
          val _tmpAlbum: String?
          if (_stmt.isNull(_columnIndexOfAlbum)) {
            _tmpAlbum = null
          } else {
            _tmpAlbum = _stmt.getText(_columnIndexOfAlbum)
          }
          val _tmpGenre: String?
          if (_stmt.isNull(_columnIndexOfGenre)) {
            _tmpGenre = null
          } else {
            _tmpGenre = _stmt.getText(_columnIndexOfGenre)
          }
          val _tmpBitrate: Int?
          if (_stmt.isNull(_columnIndexOfBitrate)) {
            _tmpBitrate = null
          } else {
            _tmpBitrate = _stmt.getLong(_columnIndexOfBitrate).toInt()
          }
          val _tmpLength: Double?
          if (_stmt.isNull(_columnIndexOfLength)) {
            _tmpLength = null
          } else {
            _tmpLength = _stmt.getDouble(_columnIndexOfLength)
          }
          val _tmpFilename: String?
          if (_stmt.isNull(_columnIndexOfFilename)) {
            _tmpFilename = null
          } else {
            _tmpFilename = _stmt.getText(_columnIndexOfFilename)
          }
          val _tmpFilesize: Long?
          if (_stmt.isNull(_columnIndexOfFilesize)) {
            _tmpFilesize = null
          } else {
            _tmpFilesize = _stmt.getLong(_columnIndexOfFilesize)
          }
          val _tmpCoverPath: String?
          if (_stmt.isNull(_columnIndexOfCoverPath)) {
            _tmpCoverPath = null
          } else {
            _tmpCoverPath = _stmt.getText(_columnIndexOfCoverPath)
          }
          val _tmpHasCover: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfHasCover)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfHasCover).toInt()
          }
          _tmpHasCover = _tmp?.let { it != 0 }
          val _tmpFileType: String?
          if (_stmt.isNull(_columnIndexOfFileType)) {
            _tmpFileType = null
          } else {
            _tmpFileType = _stmt.getText(_columnIndexOfFileType)
          }
          val _tmpCategory: String?
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpDirector: String?
          if (_stmt.isNull(_columnIndexOfDirector)) {
            _tmpDirector = null
          } else {
            _tmpDirector = _stmt.getText(_columnIndexOfDirector)
          }
          val _tmpCast: String?
          if (_stmt.isNull(_columnIndexOfCast)) {
            _tmpCast = null
          } else {
            _tmpCast = _stmt.getText(_columnIndexOfCast)
          }
          val _tmpReleaseYear: String?
          if (_stmt.isNull(_columnIndexOfReleaseYear)) {
            _tmpReleaseYear = null
          } else {
            _tmpReleaseYear = _stmt.getText(_columnIndexOfReleaseYear)
          }
          val _tmpResolution: String?
          if (_stmt.isNull(_columnIndexOfResolution)) {
            _tmpResolution = null
          } else {
            _tmpResolution = _stmt.getText(_columnIndexOfResolution)
          }
          val _tmpLanguages: String?
          if (_stmt.isNull(_columnIndexOfLanguages)) {
            _tmpLanguages = null
          } else {
            _tmpLanguages = _stmt.getText(_columnIndexOfLanguages)
          }
          val _tmpSubtitles: String?
          if (_stmt.isNull(_columnIndexOfSubtitles)) {
            _tmpSubtitles = null
          } else {
            _tmpSubtitles = _stmt.getText(_columnIndexOfSubtitles)
          }
          val _tmpSubCategory: String?
          if (_stmt.isNull(_columnIndexOfSubCategory)) {
            _tmpSubCategory = null
          } else {
            _tmpSubCategory = _stmt.getText(_columnIndexOfSubCategory)
          }
          val _tmpRating: Int?
          if (_stmt.isNull(_columnIndexOfRating)) {
            _tmpRating = null
          } else {
            _tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
          }
          val _tmpContentRating: String?
          if (_stmt.isNull(_columnIndexOfContentRating)) {
            _tmpContentRating = null
          } else {
            _tmpContentRating = _stmt.getText(_columnIndexOfContentRating)
          }
          val _tmpTags: String?
          if (_stmt.isNull(_columnIndexOfTags)) {
            _tmpTags = null
          } else {
            _tmpTags = _stmt.getText(_columnIndexOfTags)
          }
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpSampleRate: Int?
          if (_stmt.isNull(_columnIndexOfSampleRate)) {
            _tmpSampleRate = null
          } else {
            _tmpSampleRate = _stmt.getLong(_columnIndexOfSampleRate).toInt()
          }
          val _tmpLyrics: String?
          if (_stmt.isNull(_columnIndexOfLyrics)) {
            _tmpLyrics = null
          } else {
            _tmpLyrics = _stmt.getText(_columnIndexOfLyrics)
          }
          val _tmpLanguage: String?
          if (_stmt.isNull(_columnIndexOfLanguage)) {
            _tmpLanguage = null
          } else {
            _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
          }
          val _tmpTrackNumber: Int?
          if (_stmt.isNull(_columnIndexOfTrackNumber)) {
            _tmpTrackNumber = null
          } else {
            _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          }
          _item = MusicCacheEntity(_tmpId,_tmpTitle,_tmpArtist,_tmpFilePath,_tmpServerDate,_tmpSystemTimestamp,_tmpFormat,_tmpAlbum,_tmpGenre,_tmpBitrate,_tmpLength,_tmpFilename,_tmpFilesize,_tmpCoverPath,_tmpHasCover,_tmpFileType,_tmpCategory,_tmpDescription,_tmpDirector,_tmpCast,_tmpReleaseYear,_tmpResolution,_tmpLanguages,_tmpSubtitles,_tmpSubCategory,_tmpRating,_tmpContentRating,_tmpTags,_tmpComposer,_tmpSampleRate,_tmpLyrics,_tmpLanguage,_tmpTrackNumber)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllCachedMusic(): List<MusicCacheEntity> {
    val _sql: String = "SELECT * FROM music_cache"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfArtist: Int = getColumnIndexOrThrow(_stmt, "artist")
        val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _columnIndexOfServerDate: Int = getColumnIndexOrThrow(_stmt, "serverDate")
        val _columnIndexOfSystemTimestamp: Int = getColumnIndexOrThrow(_stmt, "systemTimestamp")
        val _columnIndexOfFormat: Int = getColumnIndexOrThrow(_stmt, "format")
        val _columnIndexOfAlbum: Int = getColumnIndexOrThrow(_stmt, "album")
        val _columnIndexOfGenre: Int = getColumnIndexOrThrow(_stmt, "genre")
        val _columnIndexOfBitrate: Int = getColumnIndexOrThrow(_stmt, "bitrate")
        val _columnIndexOfLength: Int = getColumnIndexOrThrow(_stmt, "length")
        val _columnIndexOfFilename: Int = getColumnIndexOrThrow(_stmt, "filename")
        val _columnIndexOfFilesize: Int = getColumnIndexOrThrow(_stmt, "filesize")
        val _columnIndexOfCoverPath: Int = getColumnIndexOrThrow(_stmt, "coverPath")
        val _columnIndexOfHasCover: Int = getColumnIndexOrThrow(_stmt, "hasCover")
        val _columnIndexOfFileType: Int = getColumnIndexOrThrow(_stmt, "fileType")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfDirector: Int = getColumnIndexOrThrow(_stmt, "director")
        val _columnIndexOfCast: Int = getColumnIndexOrThrow(_stmt, "cast")
        val _columnIndexOfReleaseYear: Int = getColumnIndexOrThrow(_stmt, "releaseYear")
        val _columnIndexOfResolution: Int = getColumnIndexOrThrow(_stmt, "resolution")
        val _columnIndexOfLanguages: Int = getColumnIndexOrThrow(_stmt, "languages")
        val _columnIndexOfSubtitles: Int = getColumnIndexOrThrow(_stmt, "subtitles")
        val _columnIndexOfSubCategory: Int = getColumnIndexOrThrow(_stmt, "subCategory")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfContentRating: Int = getColumnIndexOrThrow(_stmt, "contentRating")
        val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfSampleRate: Int = getColumnIndexOrThrow(_stmt, "sampleRate")
        val _columnIndexOfLyrics: Int = getColumnIndexOrThrow(_stmt, "lyrics")
        val _columnIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _result: MutableList<MusicCacheEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MusicCacheEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpArtist: String
          _tmpArtist = _stmt.getText(_columnIndexOfArtist)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          val _tmpServerDate: String
          _tmpServerDate = _stmt.getText(_columnIndexOfServerDate)
          val _tmpSystemTimestamp: Long
          _tmpSystemTimestamp = _stmt.getLong(_columnIndexOfSystemTimestamp)
          val _tmpFormat: String?
          if (_stmt.isNull(_columnIndexOfFormat)) {
            _tmpFormat = null
          } else {
            _tmpFormat = _stmt.getText(_columnIndexOfFormat)
          }
          val _tmpAlbum: String?
          if (_stmt.isNull(_columnIndexOfAlbum)) {
            _tmpAlbum = null
          } else {
            _tmpAlbum = _stmt.getText(_columnIndexOfAlbum)
          }
          val _tmpGenre: String?
          if (_stmt.isNull(_columnIndexOfGenre)) {
            _tmpGenre = null
          } else {
            _tmpGenre = _stmt.getText(_columnIndexOfGenre)
          }
          val _tmpBitrate: Int?
          if (_stmt.isNull(_columnIndexOfBitrate)) {
            _tmpBitrate = null
          } else {
            _tmpBitrate = _stmt.getLong(_columnIndexOfBitrate).toInt()
          }
          val _tmpLength: Double?
          if (_stmt.isNull(_columnIndexOfLength)) {
            _tmpLength = null
          } else {
            _tmpLength = _stmt.getDouble(_columnIndexOfLength)
          }
          val _tmpFilename: String?
          if (_stmt.isNull(_columnIndexOfFilename)) {
            _tmpFilename = null
          } else {
            _tmpFilename = _stmt.getText(_columnIndexOfFilename)
          }
          val _tmpFilesize: Long?
          if (_stmt.isNull(_columnIndexOfFilesize)) {
            _tmpFilesize = null
          } else {
            _tmpFilesize = _stmt.getLong(_columnIndexOfFilesize)
          }
          val _tmpCoverPath: String?
          if (_stmt.isNull(_columnIndexOfCoverPath)) {
            _tmpCoverPath = null
          } else {
            _tmpCoverPath = _stmt.getText(_columnIndexOfCoverPath)
          }
          val _tmpHasCover: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfHasCover)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfHasCover).toInt()
          }
          _tmpHasCover = _tmp?.let { it != 0 }
          val _tmpFileType: String?
          if (_stmt.isNull(_columnIndexOfFileType)) {
            _tmpFileType = null
          } else {
            _tmpFileType = _stmt.getText(_columnIndexOfFileType)
          }
          val _tmpCategory: String?
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpDirector: String?
          if (_stmt.isNull(_columnIndexOfDirector)) {
            _tmpDirector = null
          } else {
            _tmpDirector = _stmt.getText(_columnIndexOfDirector)
          }
          val _tmpCast: String?
          if (_stmt.isNull(_columnIndexOfCast)) {
            _tmpCast = null
          } else {
            _tmpCast = _stmt.getText(_columnIndexOfCast)
          }
          val _tmpReleaseYear: String?
          if (_stmt.isNull(_columnIndexOfReleaseYear)) {
            _tmpReleaseYear = null
          } else {
            _tmpReleaseYear = _stmt.getText(_columnIndexOfReleaseYear)
          }
          val _tmpResolution: String?
          if (_stmt.isNull(_columnIndexOfResolution)) {
            _tmpResolution = null
          } else {
            _tmpResolution = _stmt.getText(_columnIndexOfResolution)
          }
          val _tmpLanguages: String?
          if (_stmt.isNull(_columnIndexOfLanguages)) {
            _tmpLanguages = null
          } else {
            _tmpLanguages = _stmt.getText(_columnIndexOfLanguages)
          }
          val _tmpSubtitles: String?
          if (_stmt.isNull(_columnIndexOfSubtitles)) {
            _tmpSubtitles = null
          } else {
            _tmpSubtitles = _stmt.getText(_columnIndexOfSubtitles)
          }
          val _tmpSubCategory: String?
          if (_stmt.isNull(_columnIndexOfSubCategory)) {
            _tmpSubCategory = null
          } else {
            _tmpSubCategory = _stmt.getText(_columnIndexOfSubCategory)
          }
          val _tmpRating: Int?
          if (_stmt.isNull(_columnIndexOfRating)) {
            _tmpRating = null
          } else {
            _tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
          }
          val _tmpContentRating: String?
          if (_stmt.isNull(_columnIndexOfContentRating)) {
            _tmpContentRating = null
          } else {
            _tmpContentRating = _stmt.getText(_columnIndexOfContentRating)
          }
          val _tmpTags: String?
          if (_stmt.isNull(_columnIndexOfTags)) {
            _tmpTags = null
          } else {
            _tmpTags = _stmt.getText(_columnIndexOfTags)
          }
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpSampleRate: Int?
          if (_stmt.isNull(_columnIndexOfSampleRate)) {
            _tmpSampleRate = null
          } else {
            _tmpSampleRate = _stmt.getLong(_columnIndexOfSampleRate).toInt()
          }
          val _tmpLyrics: String?
          if (_stmt.isNull(_columnIndexOfLyrics)) {
            _tmpLyrics = null
          } else {
            _tmpLyrics = _stmt.getText(_columnIndexOfLyrics)
          }
          val _tmpLanguage: String?
          if (_stmt.isNull(_columnIndexOfLanguage)) {
            _tmpLanguage = null
          } else {
            _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
          }
          val _tmpTrackNumber: Int?
          if (_stmt.isNull(_columnIndexOfTrackNumber)) {
            _tmpTrackNumber = null
          } else {
            _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          }
          _item = MusicCacheEntity(_tmpId,_tmpTitle,_tmpArtist,_tmpFilePath,_tmpServerDate,_tmpSystemTimestamp,_tmpFormat,_tmpAlbum,_tmpGenre,_tmpBitrate,_tmpLength,_tmpFilename,_tmpFilesize,_tmpCoverPath,_tmpHasCover,_tmpFileType,_tmpCategory,_tmpDescription,_tmpDirector,_tmpCast,_tmpReleaseYear,_tmpResolution,_tmpLanguages,_tmpSubtitles,_tmpSubCategory,_tmpRating,_tmpContentRating,_tmpTags,_tmpComposer,_tmpSampleRate,_tmpLyrics,_tmpLanguage,_tmpTrackNumber)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM music_cache"
    return performSuspending(__db, true, false) { _connection ->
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

  public override suspend fun deleteByTitleAndArtist(title: String, artist: String) {
    val _sql: String = "DELETE FROM music_cache WHERE title = ? AND artist = ?"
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

  public override suspend fun clearCache() {
    val _sql: String = "DELETE FROM music_cache"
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
