package net.evlania.dubaiapp.`data`.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import net.evlania.dubaiapp.`data`.model.StoryEntity

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class StoryDao_Impl(
  __db: RoomDatabase,
) : StoryDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfStoryEntity: EntityInsertAdapter<StoryEntity>

  private val __updateAdapterOfStoryEntity: EntityDeleteOrUpdateAdapter<StoryEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfStoryEntity = object : EntityInsertAdapter<StoryEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `stories` (`itemId`,`storyId`,`mobile`,`localPath`,`mediaType`,`caption`,`createdAt`,`expiresAt`,`syncStatus`,`downloadStatus`,`serverMediaUrl`,`serverItemId`,`coverUrl`,`checksum`,`orderIndex`,`sizeBytes`,`isMine`,`viewed`,`userName`,`userAvatar`,`revision`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: StoryEntity) {
        statement.bindText(1, entity.itemId)
        statement.bindText(2, entity.storyId)
        statement.bindText(3, entity.mobile)
        statement.bindText(4, entity.localPath)
        statement.bindText(5, entity.mediaType)
        statement.bindText(6, entity.caption)
        statement.bindLong(7, entity.createdAt)
        statement.bindLong(8, entity.expiresAt)
        statement.bindText(9, entity.syncStatus)
        statement.bindText(10, entity.downloadStatus)
        val _tmpServerMediaUrl: String? = entity.serverMediaUrl
        if (_tmpServerMediaUrl == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpServerMediaUrl)
        }
        val _tmpServerItemId: String? = entity.serverItemId
        if (_tmpServerItemId == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpServerItemId)
        }
        statement.bindText(13, entity.coverUrl)
        statement.bindText(14, entity.checksum)
        statement.bindLong(15, entity.orderIndex.toLong())
        statement.bindLong(16, entity.sizeBytes)
        val _tmp: Int = if (entity.isMine) 1 else 0
        statement.bindLong(17, _tmp.toLong())
        val _tmp_1: Int = if (entity.viewed) 1 else 0
        statement.bindLong(18, _tmp_1.toLong())
        statement.bindText(19, entity.userName)
        statement.bindText(20, entity.userAvatar)
        statement.bindText(21, entity.revision)
      }
    }
    this.__updateAdapterOfStoryEntity = object : EntityDeleteOrUpdateAdapter<StoryEntity>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `stories` SET `itemId` = ?,`storyId` = ?,`mobile` = ?,`localPath` = ?,`mediaType` = ?,`caption` = ?,`createdAt` = ?,`expiresAt` = ?,`syncStatus` = ?,`downloadStatus` = ?,`serverMediaUrl` = ?,`serverItemId` = ?,`coverUrl` = ?,`checksum` = ?,`orderIndex` = ?,`sizeBytes` = ?,`isMine` = ?,`viewed` = ?,`userName` = ?,`userAvatar` = ?,`revision` = ? WHERE `itemId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: StoryEntity) {
        statement.bindText(1, entity.itemId)
        statement.bindText(2, entity.storyId)
        statement.bindText(3, entity.mobile)
        statement.bindText(4, entity.localPath)
        statement.bindText(5, entity.mediaType)
        statement.bindText(6, entity.caption)
        statement.bindLong(7, entity.createdAt)
        statement.bindLong(8, entity.expiresAt)
        statement.bindText(9, entity.syncStatus)
        statement.bindText(10, entity.downloadStatus)
        val _tmpServerMediaUrl: String? = entity.serverMediaUrl
        if (_tmpServerMediaUrl == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpServerMediaUrl)
        }
        val _tmpServerItemId: String? = entity.serverItemId
        if (_tmpServerItemId == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpServerItemId)
        }
        statement.bindText(13, entity.coverUrl)
        statement.bindText(14, entity.checksum)
        statement.bindLong(15, entity.orderIndex.toLong())
        statement.bindLong(16, entity.sizeBytes)
        val _tmp: Int = if (entity.isMine) 1 else 0
        statement.bindLong(17, _tmp.toLong())
        val _tmp_1: Int = if (entity.viewed) 1 else 0
        statement.bindLong(18, _tmp_1.toLong())
        statement.bindText(19, entity.userName)
        statement.bindText(20, entity.userAvatar)
        statement.bindText(21, entity.revision)
        statement.bindText(22, entity.itemId)
      }
    }
  }

  public override suspend fun insert(item: StoryEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfStoryEntity.insert(_connection, item)
  }

  public override suspend fun insertAll(items: List<StoryEntity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfStoryEntity.insert(_connection, items)
  }

  public override suspend fun update(item: StoryEntity): Unit = performSuspending(__db, false, true)
      { _connection ->
    __updateAdapterOfStoryEntity.handle(_connection, item)
  }

  public override suspend fun getActiveItems(mobile: String, now: Long): List<StoryEntity> {
    val _sql: String = "SELECT * FROM stories WHERE mobile = ? AND expiresAt > ? ORDER BY orderIndex ASC, createdAt ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, mobile)
        _argIndex = 2
        _stmt.bindLong(_argIndex, now)
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfStoryId: Int = getColumnIndexOrThrow(_stmt, "storyId")
        val _columnIndexOfMobile: Int = getColumnIndexOrThrow(_stmt, "mobile")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfCaption: Int = getColumnIndexOrThrow(_stmt, "caption")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(_stmt, "expiresAt")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDownloadStatus: Int = getColumnIndexOrThrow(_stmt, "downloadStatus")
        val _columnIndexOfServerMediaUrl: Int = getColumnIndexOrThrow(_stmt, "serverMediaUrl")
        val _columnIndexOfServerItemId: Int = getColumnIndexOrThrow(_stmt, "serverItemId")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "coverUrl")
        val _columnIndexOfChecksum: Int = getColumnIndexOrThrow(_stmt, "checksum")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "orderIndex")
        val _columnIndexOfSizeBytes: Int = getColumnIndexOrThrow(_stmt, "sizeBytes")
        val _columnIndexOfIsMine: Int = getColumnIndexOrThrow(_stmt, "isMine")
        val _columnIndexOfViewed: Int = getColumnIndexOrThrow(_stmt, "viewed")
        val _columnIndexOfUserName: Int = getColumnIndexOrThrow(_stmt, "userName")
        val _columnIndexOfUserAvatar: Int = getColumnIndexOrThrow(_stmt, "userAvatar")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _result: MutableList<StoryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: StoryEntity
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpStoryId: String
          _tmpStoryId = _stmt.getText(_columnIndexOfStoryId)
          val _tmpMobile: String
          _tmpMobile = _stmt.getText(_columnIndexOfMobile)
          val _tmpLocalPath: String
          _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpCaption: String
          _tmpCaption = _stmt.getText(_columnIndexOfCaption)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpExpiresAt: Long
          _tmpExpiresAt = _stmt.getLong(_columnIndexOfExpiresAt)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpDownloadStatus: String
          _tmpDownloadStatus = _stmt.getText(_columnIndexOfDownloadStatus)
          val _tmpServerMediaUrl: String?
          if (_stmt.isNull(_columnIndexOfServerMediaUrl)) {
            _tmpServerMediaUrl = null
          } else {
            _tmpServerMediaUrl = _stmt.getText(_columnIndexOfServerMediaUrl)
          }
          val _tmpServerItemId: String?
          if (_stmt.isNull(_columnIndexOfServerItemId)) {
            _tmpServerItemId = null
          } else {
            _tmpServerItemId = _stmt.getText(_columnIndexOfServerItemId)
          }
          val _tmpCoverUrl: String
          _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          val _tmpChecksum: String
          _tmpChecksum = _stmt.getText(_columnIndexOfChecksum)
          val _tmpOrderIndex: Int
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          val _tmpSizeBytes: Long
          _tmpSizeBytes = _stmt.getLong(_columnIndexOfSizeBytes)
          val _tmpIsMine: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsMine).toInt()
          _tmpIsMine = _tmp != 0
          val _tmpViewed: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfViewed).toInt()
          _tmpViewed = _tmp_1 != 0
          val _tmpUserName: String
          _tmpUserName = _stmt.getText(_columnIndexOfUserName)
          val _tmpUserAvatar: String
          _tmpUserAvatar = _stmt.getText(_columnIndexOfUserAvatar)
          val _tmpRevision: String
          _tmpRevision = _stmt.getText(_columnIndexOfRevision)
          _item = StoryEntity(itemId = _tmpItemId,
              storyId = _tmpStoryId,
              mobile = _tmpMobile,
              localPath = _tmpLocalPath,
              mediaType = _tmpMediaType,
              caption = _tmpCaption,
              createdAt = _tmpCreatedAt,
              expiresAt = _tmpExpiresAt,
              syncStatus = _tmpSyncStatus,
              downloadStatus = _tmpDownloadStatus,
              serverMediaUrl = _tmpServerMediaUrl,
              serverItemId = _tmpServerItemId,
              coverUrl = _tmpCoverUrl,
              checksum = _tmpChecksum,
              orderIndex = _tmpOrderIndex,
              sizeBytes = _tmpSizeBytes,
              isMine = _tmpIsMine,
              viewed = _tmpViewed,
              userName = _tmpUserName,
              userAvatar = _tmpUserAvatar,
              revision = _tmpRevision)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeActiveItems(mobile: String, now: Long): Flow<List<StoryEntity>> {
    val _sql: String = "SELECT * FROM stories WHERE mobile = ? AND expiresAt > ? ORDER BY orderIndex ASC, createdAt ASC"
    return createFlow(__db, false, arrayOf("stories")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, mobile)
        _argIndex = 2
        _stmt.bindLong(_argIndex, now)
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfStoryId: Int = getColumnIndexOrThrow(_stmt, "storyId")
        val _columnIndexOfMobile: Int = getColumnIndexOrThrow(_stmt, "mobile")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfCaption: Int = getColumnIndexOrThrow(_stmt, "caption")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(_stmt, "expiresAt")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDownloadStatus: Int = getColumnIndexOrThrow(_stmt, "downloadStatus")
        val _columnIndexOfServerMediaUrl: Int = getColumnIndexOrThrow(_stmt, "serverMediaUrl")
        val _columnIndexOfServerItemId: Int = getColumnIndexOrThrow(_stmt, "serverItemId")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "coverUrl")
        val _columnIndexOfChecksum: Int = getColumnIndexOrThrow(_stmt, "checksum")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "orderIndex")
        val _columnIndexOfSizeBytes: Int = getColumnIndexOrThrow(_stmt, "sizeBytes")
        val _columnIndexOfIsMine: Int = getColumnIndexOrThrow(_stmt, "isMine")
        val _columnIndexOfViewed: Int = getColumnIndexOrThrow(_stmt, "viewed")
        val _columnIndexOfUserName: Int = getColumnIndexOrThrow(_stmt, "userName")
        val _columnIndexOfUserAvatar: Int = getColumnIndexOrThrow(_stmt, "userAvatar")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _result: MutableList<StoryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: StoryEntity
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpStoryId: String
          _tmpStoryId = _stmt.getText(_columnIndexOfStoryId)
          val _tmpMobile: String
          _tmpMobile = _stmt.getText(_columnIndexOfMobile)
          val _tmpLocalPath: String
          _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpCaption: String
          _tmpCaption = _stmt.getText(_columnIndexOfCaption)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpExpiresAt: Long
          _tmpExpiresAt = _stmt.getLong(_columnIndexOfExpiresAt)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpDownloadStatus: String
          _tmpDownloadStatus = _stmt.getText(_columnIndexOfDownloadStatus)
          val _tmpServerMediaUrl: String?
          if (_stmt.isNull(_columnIndexOfServerMediaUrl)) {
            _tmpServerMediaUrl = null
          } else {
            _tmpServerMediaUrl = _stmt.getText(_columnIndexOfServerMediaUrl)
          }
          val _tmpServerItemId: String?
          if (_stmt.isNull(_columnIndexOfServerItemId)) {
            _tmpServerItemId = null
          } else {
            _tmpServerItemId = _stmt.getText(_columnIndexOfServerItemId)
          }
          val _tmpCoverUrl: String
          _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          val _tmpChecksum: String
          _tmpChecksum = _stmt.getText(_columnIndexOfChecksum)
          val _tmpOrderIndex: Int
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          val _tmpSizeBytes: Long
          _tmpSizeBytes = _stmt.getLong(_columnIndexOfSizeBytes)
          val _tmpIsMine: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsMine).toInt()
          _tmpIsMine = _tmp != 0
          val _tmpViewed: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfViewed).toInt()
          _tmpViewed = _tmp_1 != 0
          val _tmpUserName: String
          _tmpUserName = _stmt.getText(_columnIndexOfUserName)
          val _tmpUserAvatar: String
          _tmpUserAvatar = _stmt.getText(_columnIndexOfUserAvatar)
          val _tmpRevision: String
          _tmpRevision = _stmt.getText(_columnIndexOfRevision)
          _item = StoryEntity(itemId = _tmpItemId,
              storyId = _tmpStoryId,
              mobile = _tmpMobile,
              localPath = _tmpLocalPath,
              mediaType = _tmpMediaType,
              caption = _tmpCaption,
              createdAt = _tmpCreatedAt,
              expiresAt = _tmpExpiresAt,
              syncStatus = _tmpSyncStatus,
              downloadStatus = _tmpDownloadStatus,
              serverMediaUrl = _tmpServerMediaUrl,
              serverItemId = _tmpServerItemId,
              coverUrl = _tmpCoverUrl,
              checksum = _tmpChecksum,
              orderIndex = _tmpOrderIndex,
              sizeBytes = _tmpSizeBytes,
              isMine = _tmpIsMine,
              viewed = _tmpViewed,
              userName = _tmpUserName,
              userAvatar = _tmpUserAvatar,
              revision = _tmpRevision)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getById(itemId: String): StoryEntity? {
    val _sql: String = "SELECT * FROM stories WHERE itemId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, itemId)
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfStoryId: Int = getColumnIndexOrThrow(_stmt, "storyId")
        val _columnIndexOfMobile: Int = getColumnIndexOrThrow(_stmt, "mobile")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfCaption: Int = getColumnIndexOrThrow(_stmt, "caption")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(_stmt, "expiresAt")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDownloadStatus: Int = getColumnIndexOrThrow(_stmt, "downloadStatus")
        val _columnIndexOfServerMediaUrl: Int = getColumnIndexOrThrow(_stmt, "serverMediaUrl")
        val _columnIndexOfServerItemId: Int = getColumnIndexOrThrow(_stmt, "serverItemId")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "coverUrl")
        val _columnIndexOfChecksum: Int = getColumnIndexOrThrow(_stmt, "checksum")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "orderIndex")
        val _columnIndexOfSizeBytes: Int = getColumnIndexOrThrow(_stmt, "sizeBytes")
        val _columnIndexOfIsMine: Int = getColumnIndexOrThrow(_stmt, "isMine")
        val _columnIndexOfViewed: Int = getColumnIndexOrThrow(_stmt, "viewed")
        val _columnIndexOfUserName: Int = getColumnIndexOrThrow(_stmt, "userName")
        val _columnIndexOfUserAvatar: Int = getColumnIndexOrThrow(_stmt, "userAvatar")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _result: StoryEntity?
        if (_stmt.step()) {
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpStoryId: String
          _tmpStoryId = _stmt.getText(_columnIndexOfStoryId)
          val _tmpMobile: String
          _tmpMobile = _stmt.getText(_columnIndexOfMobile)
          val _tmpLocalPath: String
          _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpCaption: String
          _tmpCaption = _stmt.getText(_columnIndexOfCaption)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpExpiresAt: Long
          _tmpExpiresAt = _stmt.getLong(_columnIndexOfExpiresAt)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpDownloadStatus: String
          _tmpDownloadStatus = _stmt.getText(_columnIndexOfDownloadStatus)
          val _tmpServerMediaUrl: String?
          if (_stmt.isNull(_columnIndexOfServerMediaUrl)) {
            _tmpServerMediaUrl = null
          } else {
            _tmpServerMediaUrl = _stmt.getText(_columnIndexOfServerMediaUrl)
          }
          val _tmpServerItemId: String?
          if (_stmt.isNull(_columnIndexOfServerItemId)) {
            _tmpServerItemId = null
          } else {
            _tmpServerItemId = _stmt.getText(_columnIndexOfServerItemId)
          }
          val _tmpCoverUrl: String
          _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          val _tmpChecksum: String
          _tmpChecksum = _stmt.getText(_columnIndexOfChecksum)
          val _tmpOrderIndex: Int
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          val _tmpSizeBytes: Long
          _tmpSizeBytes = _stmt.getLong(_columnIndexOfSizeBytes)
          val _tmpIsMine: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsMine).toInt()
          _tmpIsMine = _tmp != 0
          val _tmpViewed: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfViewed).toInt()
          _tmpViewed = _tmp_1 != 0
          val _tmpUserName: String
          _tmpUserName = _stmt.getText(_columnIndexOfUserName)
          val _tmpUserAvatar: String
          _tmpUserAvatar = _stmt.getText(_columnIndexOfUserAvatar)
          val _tmpRevision: String
          _tmpRevision = _stmt.getText(_columnIndexOfRevision)
          _result = StoryEntity(itemId = _tmpItemId,
              storyId = _tmpStoryId,
              mobile = _tmpMobile,
              localPath = _tmpLocalPath,
              mediaType = _tmpMediaType,
              caption = _tmpCaption,
              createdAt = _tmpCreatedAt,
              expiresAt = _tmpExpiresAt,
              syncStatus = _tmpSyncStatus,
              downloadStatus = _tmpDownloadStatus,
              serverMediaUrl = _tmpServerMediaUrl,
              serverItemId = _tmpServerItemId,
              coverUrl = _tmpCoverUrl,
              checksum = _tmpChecksum,
              orderIndex = _tmpOrderIndex,
              sizeBytes = _tmpSizeBytes,
              isMine = _tmpIsMine,
              viewed = _tmpViewed,
              userName = _tmpUserName,
              userAvatar = _tmpUserAvatar,
              revision = _tmpRevision)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getPendingItems(mobile: String, now: Long): List<StoryEntity> {
    val _sql: String = "SELECT * FROM stories WHERE mobile = ? AND syncStatus IN ('pending', 'failed') AND expiresAt > ? ORDER BY orderIndex ASC, createdAt ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, mobile)
        _argIndex = 2
        _stmt.bindLong(_argIndex, now)
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfStoryId: Int = getColumnIndexOrThrow(_stmt, "storyId")
        val _columnIndexOfMobile: Int = getColumnIndexOrThrow(_stmt, "mobile")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfCaption: Int = getColumnIndexOrThrow(_stmt, "caption")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(_stmt, "expiresAt")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDownloadStatus: Int = getColumnIndexOrThrow(_stmt, "downloadStatus")
        val _columnIndexOfServerMediaUrl: Int = getColumnIndexOrThrow(_stmt, "serverMediaUrl")
        val _columnIndexOfServerItemId: Int = getColumnIndexOrThrow(_stmt, "serverItemId")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "coverUrl")
        val _columnIndexOfChecksum: Int = getColumnIndexOrThrow(_stmt, "checksum")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "orderIndex")
        val _columnIndexOfSizeBytes: Int = getColumnIndexOrThrow(_stmt, "sizeBytes")
        val _columnIndexOfIsMine: Int = getColumnIndexOrThrow(_stmt, "isMine")
        val _columnIndexOfViewed: Int = getColumnIndexOrThrow(_stmt, "viewed")
        val _columnIndexOfUserName: Int = getColumnIndexOrThrow(_stmt, "userName")
        val _columnIndexOfUserAvatar: Int = getColumnIndexOrThrow(_stmt, "userAvatar")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _result: MutableList<StoryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: StoryEntity
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpStoryId: String
          _tmpStoryId = _stmt.getText(_columnIndexOfStoryId)
          val _tmpMobile: String
          _tmpMobile = _stmt.getText(_columnIndexOfMobile)
          val _tmpLocalPath: String
          _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpCaption: String
          _tmpCaption = _stmt.getText(_columnIndexOfCaption)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpExpiresAt: Long
          _tmpExpiresAt = _stmt.getLong(_columnIndexOfExpiresAt)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpDownloadStatus: String
          _tmpDownloadStatus = _stmt.getText(_columnIndexOfDownloadStatus)
          val _tmpServerMediaUrl: String?
          if (_stmt.isNull(_columnIndexOfServerMediaUrl)) {
            _tmpServerMediaUrl = null
          } else {
            _tmpServerMediaUrl = _stmt.getText(_columnIndexOfServerMediaUrl)
          }
          val _tmpServerItemId: String?
          if (_stmt.isNull(_columnIndexOfServerItemId)) {
            _tmpServerItemId = null
          } else {
            _tmpServerItemId = _stmt.getText(_columnIndexOfServerItemId)
          }
          val _tmpCoverUrl: String
          _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          val _tmpChecksum: String
          _tmpChecksum = _stmt.getText(_columnIndexOfChecksum)
          val _tmpOrderIndex: Int
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          val _tmpSizeBytes: Long
          _tmpSizeBytes = _stmt.getLong(_columnIndexOfSizeBytes)
          val _tmpIsMine: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsMine).toInt()
          _tmpIsMine = _tmp != 0
          val _tmpViewed: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfViewed).toInt()
          _tmpViewed = _tmp_1 != 0
          val _tmpUserName: String
          _tmpUserName = _stmt.getText(_columnIndexOfUserName)
          val _tmpUserAvatar: String
          _tmpUserAvatar = _stmt.getText(_columnIndexOfUserAvatar)
          val _tmpRevision: String
          _tmpRevision = _stmt.getText(_columnIndexOfRevision)
          _item = StoryEntity(itemId = _tmpItemId,
              storyId = _tmpStoryId,
              mobile = _tmpMobile,
              localPath = _tmpLocalPath,
              mediaType = _tmpMediaType,
              caption = _tmpCaption,
              createdAt = _tmpCreatedAt,
              expiresAt = _tmpExpiresAt,
              syncStatus = _tmpSyncStatus,
              downloadStatus = _tmpDownloadStatus,
              serverMediaUrl = _tmpServerMediaUrl,
              serverItemId = _tmpServerItemId,
              coverUrl = _tmpCoverUrl,
              checksum = _tmpChecksum,
              orderIndex = _tmpOrderIndex,
              sizeBytes = _tmpSizeBytes,
              isMine = _tmpIsMine,
              viewed = _tmpViewed,
              userName = _tmpUserName,
              userAvatar = _tmpUserAvatar,
              revision = _tmpRevision)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getExpired(now: Long): List<StoryEntity> {
    val _sql: String = "SELECT * FROM stories WHERE expiresAt <= ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, now)
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfStoryId: Int = getColumnIndexOrThrow(_stmt, "storyId")
        val _columnIndexOfMobile: Int = getColumnIndexOrThrow(_stmt, "mobile")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfCaption: Int = getColumnIndexOrThrow(_stmt, "caption")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(_stmt, "expiresAt")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDownloadStatus: Int = getColumnIndexOrThrow(_stmt, "downloadStatus")
        val _columnIndexOfServerMediaUrl: Int = getColumnIndexOrThrow(_stmt, "serverMediaUrl")
        val _columnIndexOfServerItemId: Int = getColumnIndexOrThrow(_stmt, "serverItemId")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "coverUrl")
        val _columnIndexOfChecksum: Int = getColumnIndexOrThrow(_stmt, "checksum")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "orderIndex")
        val _columnIndexOfSizeBytes: Int = getColumnIndexOrThrow(_stmt, "sizeBytes")
        val _columnIndexOfIsMine: Int = getColumnIndexOrThrow(_stmt, "isMine")
        val _columnIndexOfViewed: Int = getColumnIndexOrThrow(_stmt, "viewed")
        val _columnIndexOfUserName: Int = getColumnIndexOrThrow(_stmt, "userName")
        val _columnIndexOfUserAvatar: Int = getColumnIndexOrThrow(_stmt, "userAvatar")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _result: MutableList<StoryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: StoryEntity
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpStoryId: String
          _tmpStoryId = _stmt.getText(_columnIndexOfStoryId)
          val _tmpMobile: String
          _tmpMobile = _stmt.getText(_columnIndexOfMobile)
          val _tmpLocalPath: String
          _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpCaption: String
          _tmpCaption = _stmt.getText(_columnIndexOfCaption)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpExpiresAt: Long
          _tmpExpiresAt = _stmt.getLong(_columnIndexOfExpiresAt)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpDownloadStatus: String
          _tmpDownloadStatus = _stmt.getText(_columnIndexOfDownloadStatus)
          val _tmpServerMediaUrl: String?
          if (_stmt.isNull(_columnIndexOfServerMediaUrl)) {
            _tmpServerMediaUrl = null
          } else {
            _tmpServerMediaUrl = _stmt.getText(_columnIndexOfServerMediaUrl)
          }
          val _tmpServerItemId: String?
          if (_stmt.isNull(_columnIndexOfServerItemId)) {
            _tmpServerItemId = null
          } else {
            _tmpServerItemId = _stmt.getText(_columnIndexOfServerItemId)
          }
          val _tmpCoverUrl: String
          _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          val _tmpChecksum: String
          _tmpChecksum = _stmt.getText(_columnIndexOfChecksum)
          val _tmpOrderIndex: Int
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          val _tmpSizeBytes: Long
          _tmpSizeBytes = _stmt.getLong(_columnIndexOfSizeBytes)
          val _tmpIsMine: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsMine).toInt()
          _tmpIsMine = _tmp != 0
          val _tmpViewed: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfViewed).toInt()
          _tmpViewed = _tmp_1 != 0
          val _tmpUserName: String
          _tmpUserName = _stmt.getText(_columnIndexOfUserName)
          val _tmpUserAvatar: String
          _tmpUserAvatar = _stmt.getText(_columnIndexOfUserAvatar)
          val _tmpRevision: String
          _tmpRevision = _stmt.getText(_columnIndexOfRevision)
          _item = StoryEntity(itemId = _tmpItemId,
              storyId = _tmpStoryId,
              mobile = _tmpMobile,
              localPath = _tmpLocalPath,
              mediaType = _tmpMediaType,
              caption = _tmpCaption,
              createdAt = _tmpCreatedAt,
              expiresAt = _tmpExpiresAt,
              syncStatus = _tmpSyncStatus,
              downloadStatus = _tmpDownloadStatus,
              serverMediaUrl = _tmpServerMediaUrl,
              serverItemId = _tmpServerItemId,
              coverUrl = _tmpCoverUrl,
              checksum = _tmpChecksum,
              orderIndex = _tmpOrderIndex,
              sizeBytes = _tmpSizeBytes,
              isMine = _tmpIsMine,
              viewed = _tmpViewed,
              userName = _tmpUserName,
              userAvatar = _tmpUserAvatar,
              revision = _tmpRevision)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun countActive(mobile: String, now: Long): Int {
    val _sql: String = "SELECT COUNT(*) FROM stories WHERE mobile = ? AND expiresAt > ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, mobile)
        _argIndex = 2
        _stmt.bindLong(_argIndex, now)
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

  public override suspend fun getAllActive(now: Long): List<StoryEntity> {
    val _sql: String = "SELECT * FROM stories WHERE expiresAt > ? ORDER BY mobile, orderIndex ASC, createdAt ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, now)
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfStoryId: Int = getColumnIndexOrThrow(_stmt, "storyId")
        val _columnIndexOfMobile: Int = getColumnIndexOrThrow(_stmt, "mobile")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfCaption: Int = getColumnIndexOrThrow(_stmt, "caption")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(_stmt, "expiresAt")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDownloadStatus: Int = getColumnIndexOrThrow(_stmt, "downloadStatus")
        val _columnIndexOfServerMediaUrl: Int = getColumnIndexOrThrow(_stmt, "serverMediaUrl")
        val _columnIndexOfServerItemId: Int = getColumnIndexOrThrow(_stmt, "serverItemId")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "coverUrl")
        val _columnIndexOfChecksum: Int = getColumnIndexOrThrow(_stmt, "checksum")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "orderIndex")
        val _columnIndexOfSizeBytes: Int = getColumnIndexOrThrow(_stmt, "sizeBytes")
        val _columnIndexOfIsMine: Int = getColumnIndexOrThrow(_stmt, "isMine")
        val _columnIndexOfViewed: Int = getColumnIndexOrThrow(_stmt, "viewed")
        val _columnIndexOfUserName: Int = getColumnIndexOrThrow(_stmt, "userName")
        val _columnIndexOfUserAvatar: Int = getColumnIndexOrThrow(_stmt, "userAvatar")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _result: MutableList<StoryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: StoryEntity
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpStoryId: String
          _tmpStoryId = _stmt.getText(_columnIndexOfStoryId)
          val _tmpMobile: String
          _tmpMobile = _stmt.getText(_columnIndexOfMobile)
          val _tmpLocalPath: String
          _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpCaption: String
          _tmpCaption = _stmt.getText(_columnIndexOfCaption)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpExpiresAt: Long
          _tmpExpiresAt = _stmt.getLong(_columnIndexOfExpiresAt)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpDownloadStatus: String
          _tmpDownloadStatus = _stmt.getText(_columnIndexOfDownloadStatus)
          val _tmpServerMediaUrl: String?
          if (_stmt.isNull(_columnIndexOfServerMediaUrl)) {
            _tmpServerMediaUrl = null
          } else {
            _tmpServerMediaUrl = _stmt.getText(_columnIndexOfServerMediaUrl)
          }
          val _tmpServerItemId: String?
          if (_stmt.isNull(_columnIndexOfServerItemId)) {
            _tmpServerItemId = null
          } else {
            _tmpServerItemId = _stmt.getText(_columnIndexOfServerItemId)
          }
          val _tmpCoverUrl: String
          _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          val _tmpChecksum: String
          _tmpChecksum = _stmt.getText(_columnIndexOfChecksum)
          val _tmpOrderIndex: Int
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          val _tmpSizeBytes: Long
          _tmpSizeBytes = _stmt.getLong(_columnIndexOfSizeBytes)
          val _tmpIsMine: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsMine).toInt()
          _tmpIsMine = _tmp != 0
          val _tmpViewed: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfViewed).toInt()
          _tmpViewed = _tmp_1 != 0
          val _tmpUserName: String
          _tmpUserName = _stmt.getText(_columnIndexOfUserName)
          val _tmpUserAvatar: String
          _tmpUserAvatar = _stmt.getText(_columnIndexOfUserAvatar)
          val _tmpRevision: String
          _tmpRevision = _stmt.getText(_columnIndexOfRevision)
          _item = StoryEntity(itemId = _tmpItemId,
              storyId = _tmpStoryId,
              mobile = _tmpMobile,
              localPath = _tmpLocalPath,
              mediaType = _tmpMediaType,
              caption = _tmpCaption,
              createdAt = _tmpCreatedAt,
              expiresAt = _tmpExpiresAt,
              syncStatus = _tmpSyncStatus,
              downloadStatus = _tmpDownloadStatus,
              serverMediaUrl = _tmpServerMediaUrl,
              serverItemId = _tmpServerItemId,
              coverUrl = _tmpCoverUrl,
              checksum = _tmpChecksum,
              orderIndex = _tmpOrderIndex,
              sizeBytes = _tmpSizeBytes,
              isMine = _tmpIsMine,
              viewed = _tmpViewed,
              userName = _tmpUserName,
              userAvatar = _tmpUserAvatar,
              revision = _tmpRevision)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeAllActive(now: Long): Flow<List<StoryEntity>> {
    val _sql: String = "SELECT * FROM stories WHERE expiresAt > ? ORDER BY mobile, orderIndex ASC, createdAt ASC"
    return createFlow(__db, false, arrayOf("stories")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, now)
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfStoryId: Int = getColumnIndexOrThrow(_stmt, "storyId")
        val _columnIndexOfMobile: Int = getColumnIndexOrThrow(_stmt, "mobile")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfCaption: Int = getColumnIndexOrThrow(_stmt, "caption")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(_stmt, "expiresAt")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDownloadStatus: Int = getColumnIndexOrThrow(_stmt, "downloadStatus")
        val _columnIndexOfServerMediaUrl: Int = getColumnIndexOrThrow(_stmt, "serverMediaUrl")
        val _columnIndexOfServerItemId: Int = getColumnIndexOrThrow(_stmt, "serverItemId")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "coverUrl")
        val _columnIndexOfChecksum: Int = getColumnIndexOrThrow(_stmt, "checksum")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "orderIndex")
        val _columnIndexOfSizeBytes: Int = getColumnIndexOrThrow(_stmt, "sizeBytes")
        val _columnIndexOfIsMine: Int = getColumnIndexOrThrow(_stmt, "isMine")
        val _columnIndexOfViewed: Int = getColumnIndexOrThrow(_stmt, "viewed")
        val _columnIndexOfUserName: Int = getColumnIndexOrThrow(_stmt, "userName")
        val _columnIndexOfUserAvatar: Int = getColumnIndexOrThrow(_stmt, "userAvatar")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _result: MutableList<StoryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: StoryEntity
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpStoryId: String
          _tmpStoryId = _stmt.getText(_columnIndexOfStoryId)
          val _tmpMobile: String
          _tmpMobile = _stmt.getText(_columnIndexOfMobile)
          val _tmpLocalPath: String
          _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpCaption: String
          _tmpCaption = _stmt.getText(_columnIndexOfCaption)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpExpiresAt: Long
          _tmpExpiresAt = _stmt.getLong(_columnIndexOfExpiresAt)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpDownloadStatus: String
          _tmpDownloadStatus = _stmt.getText(_columnIndexOfDownloadStatus)
          val _tmpServerMediaUrl: String?
          if (_stmt.isNull(_columnIndexOfServerMediaUrl)) {
            _tmpServerMediaUrl = null
          } else {
            _tmpServerMediaUrl = _stmt.getText(_columnIndexOfServerMediaUrl)
          }
          val _tmpServerItemId: String?
          if (_stmt.isNull(_columnIndexOfServerItemId)) {
            _tmpServerItemId = null
          } else {
            _tmpServerItemId = _stmt.getText(_columnIndexOfServerItemId)
          }
          val _tmpCoverUrl: String
          _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          val _tmpChecksum: String
          _tmpChecksum = _stmt.getText(_columnIndexOfChecksum)
          val _tmpOrderIndex: Int
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          val _tmpSizeBytes: Long
          _tmpSizeBytes = _stmt.getLong(_columnIndexOfSizeBytes)
          val _tmpIsMine: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsMine).toInt()
          _tmpIsMine = _tmp != 0
          val _tmpViewed: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfViewed).toInt()
          _tmpViewed = _tmp_1 != 0
          val _tmpUserName: String
          _tmpUserName = _stmt.getText(_columnIndexOfUserName)
          val _tmpUserAvatar: String
          _tmpUserAvatar = _stmt.getText(_columnIndexOfUserAvatar)
          val _tmpRevision: String
          _tmpRevision = _stmt.getText(_columnIndexOfRevision)
          _item = StoryEntity(itemId = _tmpItemId,
              storyId = _tmpStoryId,
              mobile = _tmpMobile,
              localPath = _tmpLocalPath,
              mediaType = _tmpMediaType,
              caption = _tmpCaption,
              createdAt = _tmpCreatedAt,
              expiresAt = _tmpExpiresAt,
              syncStatus = _tmpSyncStatus,
              downloadStatus = _tmpDownloadStatus,
              serverMediaUrl = _tmpServerMediaUrl,
              serverItemId = _tmpServerItemId,
              coverUrl = _tmpCoverUrl,
              checksum = _tmpChecksum,
              orderIndex = _tmpOrderIndex,
              sizeBytes = _tmpSizeBytes,
              isMine = _tmpIsMine,
              viewed = _tmpViewed,
              userName = _tmpUserName,
              userAvatar = _tmpUserAvatar,
              revision = _tmpRevision)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getOthersItems(mobile: String, now: Long): List<StoryEntity> {
    val _sql: String = "SELECT * FROM stories WHERE mobile = ? AND expiresAt > ? AND isMine = 0 ORDER BY orderIndex ASC, createdAt ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, mobile)
        _argIndex = 2
        _stmt.bindLong(_argIndex, now)
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfStoryId: Int = getColumnIndexOrThrow(_stmt, "storyId")
        val _columnIndexOfMobile: Int = getColumnIndexOrThrow(_stmt, "mobile")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfCaption: Int = getColumnIndexOrThrow(_stmt, "caption")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(_stmt, "expiresAt")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDownloadStatus: Int = getColumnIndexOrThrow(_stmt, "downloadStatus")
        val _columnIndexOfServerMediaUrl: Int = getColumnIndexOrThrow(_stmt, "serverMediaUrl")
        val _columnIndexOfServerItemId: Int = getColumnIndexOrThrow(_stmt, "serverItemId")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "coverUrl")
        val _columnIndexOfChecksum: Int = getColumnIndexOrThrow(_stmt, "checksum")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "orderIndex")
        val _columnIndexOfSizeBytes: Int = getColumnIndexOrThrow(_stmt, "sizeBytes")
        val _columnIndexOfIsMine: Int = getColumnIndexOrThrow(_stmt, "isMine")
        val _columnIndexOfViewed: Int = getColumnIndexOrThrow(_stmt, "viewed")
        val _columnIndexOfUserName: Int = getColumnIndexOrThrow(_stmt, "userName")
        val _columnIndexOfUserAvatar: Int = getColumnIndexOrThrow(_stmt, "userAvatar")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _result: MutableList<StoryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: StoryEntity
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpStoryId: String
          _tmpStoryId = _stmt.getText(_columnIndexOfStoryId)
          val _tmpMobile: String
          _tmpMobile = _stmt.getText(_columnIndexOfMobile)
          val _tmpLocalPath: String
          _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpCaption: String
          _tmpCaption = _stmt.getText(_columnIndexOfCaption)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpExpiresAt: Long
          _tmpExpiresAt = _stmt.getLong(_columnIndexOfExpiresAt)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpDownloadStatus: String
          _tmpDownloadStatus = _stmt.getText(_columnIndexOfDownloadStatus)
          val _tmpServerMediaUrl: String?
          if (_stmt.isNull(_columnIndexOfServerMediaUrl)) {
            _tmpServerMediaUrl = null
          } else {
            _tmpServerMediaUrl = _stmt.getText(_columnIndexOfServerMediaUrl)
          }
          val _tmpServerItemId: String?
          if (_stmt.isNull(_columnIndexOfServerItemId)) {
            _tmpServerItemId = null
          } else {
            _tmpServerItemId = _stmt.getText(_columnIndexOfServerItemId)
          }
          val _tmpCoverUrl: String
          _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          val _tmpChecksum: String
          _tmpChecksum = _stmt.getText(_columnIndexOfChecksum)
          val _tmpOrderIndex: Int
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          val _tmpSizeBytes: Long
          _tmpSizeBytes = _stmt.getLong(_columnIndexOfSizeBytes)
          val _tmpIsMine: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsMine).toInt()
          _tmpIsMine = _tmp != 0
          val _tmpViewed: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfViewed).toInt()
          _tmpViewed = _tmp_1 != 0
          val _tmpUserName: String
          _tmpUserName = _stmt.getText(_columnIndexOfUserName)
          val _tmpUserAvatar: String
          _tmpUserAvatar = _stmt.getText(_columnIndexOfUserAvatar)
          val _tmpRevision: String
          _tmpRevision = _stmt.getText(_columnIndexOfRevision)
          _item = StoryEntity(itemId = _tmpItemId,
              storyId = _tmpStoryId,
              mobile = _tmpMobile,
              localPath = _tmpLocalPath,
              mediaType = _tmpMediaType,
              caption = _tmpCaption,
              createdAt = _tmpCreatedAt,
              expiresAt = _tmpExpiresAt,
              syncStatus = _tmpSyncStatus,
              downloadStatus = _tmpDownloadStatus,
              serverMediaUrl = _tmpServerMediaUrl,
              serverItemId = _tmpServerItemId,
              coverUrl = _tmpCoverUrl,
              checksum = _tmpChecksum,
              orderIndex = _tmpOrderIndex,
              sizeBytes = _tmpSizeBytes,
              isMine = _tmpIsMine,
              viewed = _tmpViewed,
              userName = _tmpUserName,
              userAvatar = _tmpUserAvatar,
              revision = _tmpRevision)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getNotDownloadedFor(mobile: String, now: Long): List<StoryEntity> {
    val _sql: String = "SELECT * FROM stories WHERE mobile = ? AND expiresAt > ? AND isMine = 0 AND downloadStatus IN ('not_downloaded', 'dl_failed')"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, mobile)
        _argIndex = 2
        _stmt.bindLong(_argIndex, now)
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfStoryId: Int = getColumnIndexOrThrow(_stmt, "storyId")
        val _columnIndexOfMobile: Int = getColumnIndexOrThrow(_stmt, "mobile")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfCaption: Int = getColumnIndexOrThrow(_stmt, "caption")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(_stmt, "expiresAt")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDownloadStatus: Int = getColumnIndexOrThrow(_stmt, "downloadStatus")
        val _columnIndexOfServerMediaUrl: Int = getColumnIndexOrThrow(_stmt, "serverMediaUrl")
        val _columnIndexOfServerItemId: Int = getColumnIndexOrThrow(_stmt, "serverItemId")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "coverUrl")
        val _columnIndexOfChecksum: Int = getColumnIndexOrThrow(_stmt, "checksum")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "orderIndex")
        val _columnIndexOfSizeBytes: Int = getColumnIndexOrThrow(_stmt, "sizeBytes")
        val _columnIndexOfIsMine: Int = getColumnIndexOrThrow(_stmt, "isMine")
        val _columnIndexOfViewed: Int = getColumnIndexOrThrow(_stmt, "viewed")
        val _columnIndexOfUserName: Int = getColumnIndexOrThrow(_stmt, "userName")
        val _columnIndexOfUserAvatar: Int = getColumnIndexOrThrow(_stmt, "userAvatar")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _result: MutableList<StoryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: StoryEntity
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpStoryId: String
          _tmpStoryId = _stmt.getText(_columnIndexOfStoryId)
          val _tmpMobile: String
          _tmpMobile = _stmt.getText(_columnIndexOfMobile)
          val _tmpLocalPath: String
          _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpCaption: String
          _tmpCaption = _stmt.getText(_columnIndexOfCaption)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpExpiresAt: Long
          _tmpExpiresAt = _stmt.getLong(_columnIndexOfExpiresAt)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpDownloadStatus: String
          _tmpDownloadStatus = _stmt.getText(_columnIndexOfDownloadStatus)
          val _tmpServerMediaUrl: String?
          if (_stmt.isNull(_columnIndexOfServerMediaUrl)) {
            _tmpServerMediaUrl = null
          } else {
            _tmpServerMediaUrl = _stmt.getText(_columnIndexOfServerMediaUrl)
          }
          val _tmpServerItemId: String?
          if (_stmt.isNull(_columnIndexOfServerItemId)) {
            _tmpServerItemId = null
          } else {
            _tmpServerItemId = _stmt.getText(_columnIndexOfServerItemId)
          }
          val _tmpCoverUrl: String
          _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          val _tmpChecksum: String
          _tmpChecksum = _stmt.getText(_columnIndexOfChecksum)
          val _tmpOrderIndex: Int
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          val _tmpSizeBytes: Long
          _tmpSizeBytes = _stmt.getLong(_columnIndexOfSizeBytes)
          val _tmpIsMine: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsMine).toInt()
          _tmpIsMine = _tmp != 0
          val _tmpViewed: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfViewed).toInt()
          _tmpViewed = _tmp_1 != 0
          val _tmpUserName: String
          _tmpUserName = _stmt.getText(_columnIndexOfUserName)
          val _tmpUserAvatar: String
          _tmpUserAvatar = _stmt.getText(_columnIndexOfUserAvatar)
          val _tmpRevision: String
          _tmpRevision = _stmt.getText(_columnIndexOfRevision)
          _item = StoryEntity(itemId = _tmpItemId,
              storyId = _tmpStoryId,
              mobile = _tmpMobile,
              localPath = _tmpLocalPath,
              mediaType = _tmpMediaType,
              caption = _tmpCaption,
              createdAt = _tmpCreatedAt,
              expiresAt = _tmpExpiresAt,
              syncStatus = _tmpSyncStatus,
              downloadStatus = _tmpDownloadStatus,
              serverMediaUrl = _tmpServerMediaUrl,
              serverItemId = _tmpServerItemId,
              coverUrl = _tmpCoverUrl,
              checksum = _tmpChecksum,
              orderIndex = _tmpOrderIndex,
              sizeBytes = _tmpSizeBytes,
              isMine = _tmpIsMine,
              viewed = _tmpViewed,
              userName = _tmpUserName,
              userAvatar = _tmpUserAvatar,
              revision = _tmpRevision)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getActiveStoryIds(now: Long): List<String> {
    val _sql: String = "SELECT DISTINCT storyId FROM stories WHERE expiresAt > ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, now)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateSyncStatus(itemId: String, status: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE stories SET syncStatus = ? WHERE itemId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, status)
      _argIndex = 2
      _stmt.bindText(_argIndex, itemId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun markSynced(
    itemId: String,
    status: String,
    serverUrl: String?,
    serverId: String?,
    checksum: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE stories SET syncStatus = ?, serverMediaUrl = ?, serverItemId = ?, checksum = ? WHERE itemId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, status)
      _argIndex = 2
      if (serverUrl == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, serverUrl)
      }
      _argIndex = 3
      if (serverId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, serverId)
      }
      _argIndex = 4
      _stmt.bindText(_argIndex, checksum)
      _argIndex = 5
      _stmt.bindText(_argIndex, itemId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun updateCaption(itemId: String, caption: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE stories SET caption = ? WHERE itemId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, caption)
      _argIndex = 2
      _stmt.bindText(_argIndex, itemId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun deleteById(itemId: String): Unit = performSuspending(__db, false,
      true) { _connection ->
    val _sql: String = "DELETE FROM stories WHERE itemId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, itemId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun deleteExpired(now: Long): Unit = performSuspending(__db, false, true)
      { _connection ->
    val _sql: String = "DELETE FROM stories WHERE expiresAt <= ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, now)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun deleteAllForUser(mobile: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM stories WHERE mobile = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, mobile)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun updateDownloadStatus(itemId: String, status: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE stories SET downloadStatus = ? WHERE itemId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, status)
      _argIndex = 2
      _stmt.bindText(_argIndex, itemId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun markDownloaded(
    itemId: String,
    status: String,
    path: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE stories SET downloadStatus = ?, localPath = ? WHERE itemId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, status)
      _argIndex = 2
      _stmt.bindText(_argIndex, path)
      _argIndex = 3
      _stmt.bindText(_argIndex, itemId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun markViewed(itemId: String): Unit = performSuspending(__db, false,
      true) { _connection ->
    val _sql: String = "UPDATE stories SET viewed = 1 WHERE itemId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, itemId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun markAllViewedForUser(mobile: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "UPDATE stories SET viewed = 1 WHERE mobile = ? AND isMine = 0"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, mobile)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
