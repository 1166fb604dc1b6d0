package net.evlania.dubaiapp.`data`.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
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
import kotlin.reflect.KClass
import net.evlania.dubaiapp.`data`.model.UserProfileEntity

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class UserProfileDao_Impl(
  __db: RoomDatabase,
) : UserProfileDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfUserProfileEntity: EntityInsertAdapter<UserProfileEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfUserProfileEntity = object : EntityInsertAdapter<UserProfileEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `user_profile` (`id`,`name`,`mobile`,`avatar_uri`,`latitude`,`longitude`,`address`,`token`,`online_status`,`last_activity`,`is_blocked`,`block_reason`,`block_date`,`subscription_type`,`subscription_status`,`subscription_start`,`subscription_end`,`remaining_days`,`daily_requests`,`can_download`,`ad_free`,`support_priority`,`concurrent_devices`,`max_duration`,`max_speed`,`all_ads_json`,`role`,`bio`,`username`,`email`,`city`,`birthday`,`website`,`instagram`,`landline_phone`,`user_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UserProfileEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.mobile)
        val _tmpAvatarUri: String? = entity.avatarUri
        if (_tmpAvatarUri == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpAvatarUri)
        }
        statement.bindDouble(5, entity.latitude)
        statement.bindDouble(6, entity.longitude)
        statement.bindText(7, entity.address)
        val _tmpToken: String? = entity.token
        if (_tmpToken == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpToken)
        }
        val _tmp: Int = if (entity.onlineStatus) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        statement.bindLong(10, entity.lastActivity)
        val _tmp_1: Int = if (entity.isBlocked) 1 else 0
        statement.bindLong(11, _tmp_1.toLong())
        val _tmpBlockReason: String? = entity.blockReason
        if (_tmpBlockReason == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpBlockReason)
        }
        val _tmpBlockDate: Long? = entity.blockDate
        if (_tmpBlockDate == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpBlockDate)
        }
        statement.bindText(14, entity.subscriptionType)
        statement.bindText(15, entity.subscriptionStatus)
        statement.bindLong(16, entity.subscriptionStart)
        statement.bindLong(17, entity.subscriptionEnd)
        statement.bindLong(18, entity.remainingDays.toLong())
        statement.bindLong(19, entity.dailyRequests.toLong())
        val _tmp_2: Int = if (entity.canDownload) 1 else 0
        statement.bindLong(20, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.adFree) 1 else 0
        statement.bindLong(21, _tmp_3.toLong())
        statement.bindText(22, entity.supportPriority)
        statement.bindLong(23, entity.concurrentDevices.toLong())
        statement.bindText(24, entity.maxDuration)
        statement.bindText(25, entity.maxSpeed)
        val _tmpAllAdsJson: String? = entity.allAdsJson
        if (_tmpAllAdsJson == null) {
          statement.bindNull(26)
        } else {
          statement.bindText(26, _tmpAllAdsJson)
        }
        statement.bindText(27, entity.role)
        statement.bindText(28, entity.bio)
        statement.bindText(29, entity.username)
        statement.bindText(30, entity.email)
        statement.bindText(31, entity.city)
        statement.bindText(32, entity.birthday)
        statement.bindText(33, entity.website)
        statement.bindText(34, entity.instagram)
        statement.bindText(35, entity.landlinePhone)
        statement.bindText(36, entity.userId)
      }
    }
  }

  public override suspend fun insertUserProfile(userProfile: UserProfileEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfUserProfileEntity.insert(_connection, userProfile)
  }

  public override suspend fun getUserProfile(): UserProfileEntity {
    val _sql: String = "SELECT * FROM user_profile LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfMobile: Int = getColumnIndexOrThrow(_stmt, "mobile")
        val _columnIndexOfAvatarUri: Int = getColumnIndexOrThrow(_stmt, "avatar_uri")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfToken: Int = getColumnIndexOrThrow(_stmt, "token")
        val _columnIndexOfOnlineStatus: Int = getColumnIndexOrThrow(_stmt, "online_status")
        val _columnIndexOfLastActivity: Int = getColumnIndexOrThrow(_stmt, "last_activity")
        val _columnIndexOfIsBlocked: Int = getColumnIndexOrThrow(_stmt, "is_blocked")
        val _columnIndexOfBlockReason: Int = getColumnIndexOrThrow(_stmt, "block_reason")
        val _columnIndexOfBlockDate: Int = getColumnIndexOrThrow(_stmt, "block_date")
        val _columnIndexOfSubscriptionType: Int = getColumnIndexOrThrow(_stmt, "subscription_type")
        val _columnIndexOfSubscriptionStatus: Int = getColumnIndexOrThrow(_stmt, "subscription_status")
        val _columnIndexOfSubscriptionStart: Int = getColumnIndexOrThrow(_stmt, "subscription_start")
        val _columnIndexOfSubscriptionEnd: Int = getColumnIndexOrThrow(_stmt, "subscription_end")
        val _columnIndexOfRemainingDays: Int = getColumnIndexOrThrow(_stmt, "remaining_days")
        val _columnIndexOfDailyRequests: Int = getColumnIndexOrThrow(_stmt, "daily_requests")
        val _columnIndexOfCanDownload: Int = getColumnIndexOrThrow(_stmt, "can_download")
        val _columnIndexOfAdFree: Int = getColumnIndexOrThrow(_stmt, "ad_free")
        val _columnIndexOfSupportPriority: Int = getColumnIndexOrThrow(_stmt, "support_priority")
        val _columnIndexOfConcurrentDevices: Int = getColumnIndexOrThrow(_stmt, "concurrent_devices")
        val _columnIndexOfMaxDuration: Int = getColumnIndexOrThrow(_stmt, "max_duration")
        val _columnIndexOfMaxSpeed: Int = getColumnIndexOrThrow(_stmt, "max_speed")
        val _columnIndexOfAllAdsJson: Int = getColumnIndexOrThrow(_stmt, "all_ads_json")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfBio: Int = getColumnIndexOrThrow(_stmt, "bio")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        val _columnIndexOfBirthday: Int = getColumnIndexOrThrow(_stmt, "birthday")
        val _columnIndexOfWebsite: Int = getColumnIndexOrThrow(_stmt, "website")
        val _columnIndexOfInstagram: Int = getColumnIndexOrThrow(_stmt, "instagram")
        val _columnIndexOfLandlinePhone: Int = getColumnIndexOrThrow(_stmt, "landline_phone")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _result: UserProfileEntity
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpMobile: String
          _tmpMobile = _stmt.getText(_columnIndexOfMobile)
          val _tmpAvatarUri: String?
          if (_stmt.isNull(_columnIndexOfAvatarUri)) {
            _tmpAvatarUri = null
          } else {
            _tmpAvatarUri = _stmt.getText(_columnIndexOfAvatarUri)
          }
          val _tmpLatitude: Double
          _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          val _tmpLongitude: Double
          _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpToken: String?
          if (_stmt.isNull(_columnIndexOfToken)) {
            _tmpToken = null
          } else {
            _tmpToken = _stmt.getText(_columnIndexOfToken)
          }
          val _tmpOnlineStatus: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfOnlineStatus).toInt()
          _tmpOnlineStatus = _tmp != 0
          val _tmpLastActivity: Long
          _tmpLastActivity = _stmt.getLong(_columnIndexOfLastActivity)
          val _tmpIsBlocked: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsBlocked).toInt()
          _tmpIsBlocked = _tmp_1 != 0
          val _tmpBlockReason: String?
          if (_stmt.isNull(_columnIndexOfBlockReason)) {
            _tmpBlockReason = null
          } else {
            _tmpBlockReason = _stmt.getText(_columnIndexOfBlockReason)
          }
          val _tmpBlockDate: Long?
          if (_stmt.isNull(_columnIndexOfBlockDate)) {
            _tmpBlockDate = null
          } else {
            _tmpBlockDate = _stmt.getLong(_columnIndexOfBlockDate)
          }
          val _tmpSubscriptionType: String
          _tmpSubscriptionType = _stmt.getText(_columnIndexOfSubscriptionType)
          val _tmpSubscriptionStatus: String
          _tmpSubscriptionStatus = _stmt.getText(_columnIndexOfSubscriptionStatus)
          val _tmpSubscriptionStart: Long
          _tmpSubscriptionStart = _stmt.getLong(_columnIndexOfSubscriptionStart)
          val _tmpSubscriptionEnd: Long
          _tmpSubscriptionEnd = _stmt.getLong(_columnIndexOfSubscriptionEnd)
          val _tmpRemainingDays: Int
          _tmpRemainingDays = _stmt.getLong(_columnIndexOfRemainingDays).toInt()
          val _tmpDailyRequests: Int
          _tmpDailyRequests = _stmt.getLong(_columnIndexOfDailyRequests).toInt()
          val _tmpCanDownload: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfCanDownload).toInt()
          _tmpCanDownload = _tmp_2 != 0
          val _tmpAdFree: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfAdFree).toInt()
          _tmpAdFree = _tmp_3 != 0
          val _tmpSupportPriority: String
          _tmpSupportPriority = _stmt.getText(_columnIndexOfSupportPriority)
          val _tmpConcurrentDevices: Int
          _tmpConcurrentDevices = _stmt.getLong(_columnIndexOfConcurrentDevices).toInt()
          val _tmpMaxDuration: String
          _tmpMaxDuration = _stmt.getText(_columnIndexOfMaxDuration)
          val _tmpMaxSpeed: String
          _tmpMaxSpeed = _stmt.getText(_columnIndexOfMaxSpeed)
          val _tmpAllAdsJson: String?
          if (_stmt.isNull(_columnIndexOfAllAdsJson)) {
            _tmpAllAdsJson = null
          } else {
            _tmpAllAdsJson = _stmt.getText(_columnIndexOfAllAdsJson)
          }
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpBio: String
          _tmpBio = _stmt.getText(_columnIndexOfBio)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpCity: String
          _tmpCity = _stmt.getText(_columnIndexOfCity)
          val _tmpBirthday: String
          _tmpBirthday = _stmt.getText(_columnIndexOfBirthday)
          val _tmpWebsite: String
          _tmpWebsite = _stmt.getText(_columnIndexOfWebsite)
          val _tmpInstagram: String
          _tmpInstagram = _stmt.getText(_columnIndexOfInstagram)
          val _tmpLandlinePhone: String
          _tmpLandlinePhone = _stmt.getText(_columnIndexOfLandlinePhone)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          _result = UserProfileEntity(_tmpId,_tmpName,_tmpMobile,_tmpAvatarUri,_tmpLatitude,_tmpLongitude,_tmpAddress,_tmpToken,_tmpOnlineStatus,_tmpLastActivity,_tmpIsBlocked,_tmpBlockReason,_tmpBlockDate,_tmpSubscriptionType,_tmpSubscriptionStatus,_tmpSubscriptionStart,_tmpSubscriptionEnd,_tmpRemainingDays,_tmpDailyRequests,_tmpCanDownload,_tmpAdFree,_tmpSupportPriority,_tmpConcurrentDevices,_tmpMaxDuration,_tmpMaxSpeed,_tmpAllAdsJson,_tmpRole,_tmpBio,_tmpUsername,_tmpEmail,_tmpCity,_tmpBirthday,_tmpWebsite,_tmpInstagram,_tmpLandlinePhone,_tmpUserId)
        } else {
          error("The query result was empty, but expected a single row to return a NON-NULL object of type 'net.evlania.dubaiapp.`data`.model.UserProfileEntity'.")
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMobileNumber(): String? {
    val _sql: String = "SELECT mobile FROM user_profile LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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

  public override suspend fun getName(): String? {
    val _sql: String = "SELECT name FROM user_profile LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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

  public override suspend fun getUsername(): String? {
    val _sql: String = "SELECT username FROM user_profile LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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

  public override suspend fun getAvatarUri(): String? {
    val _sql: String = "SELECT avatar_uri FROM user_profile LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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

  public override suspend fun getAddress(): String? {
    val _sql: String = "SELECT address FROM user_profile LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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

  public override suspend fun getEmail(): String? {
    val _sql: String = "SELECT email FROM user_profile LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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

  public override suspend fun getBio(): String? {
    val _sql: String = "SELECT bio FROM user_profile LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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

  public override suspend fun getUserId(): String? {
    val _sql: String = "SELECT user_id FROM user_profile LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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

  public override suspend fun getToken(): String? {
    val _sql: String = "SELECT token FROM user_profile LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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

  public override suspend fun getRemainingDays(): Int? {
    val _sql: String = "SELECT remaining_days FROM user_profile LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getLong(0).toInt()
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

  public override suspend fun getSubscriptionType(): String? {
    val _sql: String = "SELECT subscription_type FROM user_profile LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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

  public override suspend fun getSubscriptionStatus(): String? {
    val _sql: String = "SELECT subscription_status FROM user_profile LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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

  public override suspend fun getDailyRequests(): Int? {
    val _sql: String = "SELECT daily_requests FROM user_profile LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getLong(0).toInt()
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

  public override suspend fun getSupportPriority(): String? {
    val _sql: String = "SELECT support_priority FROM user_profile LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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

  public override suspend fun getConcurrentDevices(): Int? {
    val _sql: String = "SELECT concurrent_devices FROM user_profile LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getLong(0).toInt()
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

  public override suspend fun getOnlineStatus(): Boolean {
    val _sql: String = "SELECT online_status FROM user_profile LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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

  public override suspend fun getLastActivity(): Long? {
    val _sql: String = "SELECT last_activity FROM user_profile LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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

  public override suspend fun isUserBlocked(): Boolean {
    val _sql: String = "SELECT is_blocked FROM user_profile LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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

  public override suspend fun getBlockReason(): String? {
    val _sql: String = "SELECT block_reason FROM user_profile LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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

  public override suspend fun getAllAdsJson(): String? {
    val _sql: String = "SELECT all_ads_json FROM user_profile LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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

  public override suspend fun updateName(name: String) {
    val _sql: String = "UPDATE user_profile SET name = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, name)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateUsername(username: String) {
    val _sql: String = "UPDATE user_profile SET username = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, username)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateAvatarUri(uri: String?) {
    val _sql: String = "UPDATE user_profile SET avatar_uri = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (uri == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, uri)
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateAddress(address: String) {
    val _sql: String = "UPDATE user_profile SET address = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, address)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateEmail(email: String) {
    val _sql: String = "UPDATE user_profile SET email = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, email)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateBio(bio: String) {
    val _sql: String = "UPDATE user_profile SET bio = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, bio)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateUserId(userId: String) {
    val _sql: String = "UPDATE user_profile SET user_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateToken(token: String?) {
    val _sql: String = "UPDATE user_profile SET token = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (token == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, token)
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateSubscription(
    type: String,
    status: String,
    start: Long,
    end: Long,
    days: Int,
  ) {
    val _sql: String = """
        |
        |        UPDATE user_profile SET 
        |        subscription_type = ?,
        |        subscription_status = ?,
        |        subscription_start = ?,
        |        subscription_end = ?,
        |        remaining_days = ?
        |    
        """.trimMargin()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, type)
        _argIndex = 2
        _stmt.bindText(_argIndex, status)
        _argIndex = 3
        _stmt.bindLong(_argIndex, start)
        _argIndex = 4
        _stmt.bindLong(_argIndex, end)
        _argIndex = 5
        _stmt.bindLong(_argIndex, days.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateSubscriptionFeatures(
    requests: Int,
    canDownload: Boolean,
    adFree: Boolean,
    priority: String,
    devices: Int,
    duration: String,
    speed: String,
  ) {
    val _sql: String = """
        |
        |        UPDATE user_profile SET
        |        daily_requests = ?,
        |        can_download = ?,
        |        ad_free = ?,
        |        support_priority = ?,
        |        concurrent_devices = ?,
        |        max_duration = ?,
        |        max_speed = ?
        |    
        """.trimMargin()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, requests.toLong())
        _argIndex = 2
        val _tmp: Int = if (canDownload) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 3
        val _tmp_1: Int = if (adFree) 1 else 0
        _stmt.bindLong(_argIndex, _tmp_1.toLong())
        _argIndex = 4
        _stmt.bindText(_argIndex, priority)
        _argIndex = 5
        _stmt.bindLong(_argIndex, devices.toLong())
        _argIndex = 6
        _stmt.bindText(_argIndex, duration)
        _argIndex = 7
        _stmt.bindText(_argIndex, speed)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateOnlineStatus(status: Boolean, lastActivity: Long) {
    val _sql: String = "UPDATE user_profile SET online_status = ?, last_activity = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Int = if (status) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, lastActivity)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateBlockStatus(
    isBlocked: Boolean,
    reason: String,
    date: Long?,
  ) {
    val _sql: String = "UPDATE user_profile SET is_blocked = ?, block_reason = ?, block_date = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Int = if (isBlocked) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, reason)
        _argIndex = 3
        if (date == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, date)
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateAllAds(adsJson: String) {
    val _sql: String = "UPDATE user_profile SET all_ads_json = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, adsJson)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateMobileNumber(mobile: String) {
    val _sql: String = "UPDATE user_profile SET mobile = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, mobile)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateExtraInfo(
    email: String,
    city: String,
    address: String,
    birthday: String,
    website: String,
    instagram: String,
    landlinePhone: String,
  ) {
    val _sql: String = "UPDATE user_profile SET email=?, city=?, address=?, birthday=?, website=?, instagram=?, landline_phone=?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, email)
        _argIndex = 2
        _stmt.bindText(_argIndex, city)
        _argIndex = 3
        _stmt.bindText(_argIndex, address)
        _argIndex = 4
        _stmt.bindText(_argIndex, birthday)
        _argIndex = 5
        _stmt.bindText(_argIndex, website)
        _argIndex = 6
        _stmt.bindText(_argIndex, instagram)
        _argIndex = 7
        _stmt.bindText(_argIndex, landlinePhone)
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
