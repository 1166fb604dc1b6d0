package net.evlania.dubaiapp.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import net.evlania.dubaiapp.data.model.UserProfileEntity

/**
 * Assumes a single profile row. Updates have no WHERE, so they change every row. Reads use LIMIT 1
 * without ORDER BY, so if several rows exist the one returned is not fixed.
 */
@Dao
interface UserProfileDao {
    /**
     * Unlike the column getters, the return type is non-null. It must not be called before a
     * profile row exists.
     */
    @Query("SELECT * FROM userProfile LIMIT 1")
    suspend fun getUserProfile(): UserProfileEntity

    /**
     * A row with the same primary key is replaced whole, so columns left unset in the entity
     * overwrite the stored values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUserProfile(userProfile: UserProfileEntity)

    /**
     * Returns null when the table is empty or the column is NULL.
     */
    @Query("SELECT mobileNumber FROM userProfile LIMIT 1")
    suspend fun getMobileNumber(): String?

    @Query("SELECT name FROM userProfile LIMIT 1")
    suspend fun getName(): String?

    @Query("SELECT username FROM userProfile LIMIT 1")
    suspend fun getUsername(): String?

    @Query("SELECT avatarUri FROM userProfile LIMIT 1")
    suspend fun getAvatarUri(): String?

    @Query("SELECT address FROM userProfile LIMIT 1")
    suspend fun getAddress(): String?

    @Query("SELECT billingInfo FROM userProfile LIMIT 1")
    suspend fun getEmail(): String?

    @Query("SELECT bio FROM userProfile LIMIT 1")
    suspend fun getBio(): String?

    @Query("SELECT userId FROM userProfile LIMIT 1")
    suspend fun getUserId(): String?

    @Query("SELECT authToken FROM userProfile LIMIT 1")
    suspend fun getToken(): String?

    @Query("SELECT remainingDays FROM userProfile LIMIT 1")
    suspend fun getRemainingDays(): Int?

    @Query("SELECT subscriptionType FROM userProfile LIMIT 1")
    suspend fun getSubscriptionType(): String?

    @Query("SELECT subscriptionStatus FROM userProfile LIMIT 1")
    suspend fun getSubscriptionStatus(): String?

    @Query("SELECT dailyRequests FROM userProfile LIMIT 1")
    suspend fun getDailyRequests(): Int?

    @Query("SELECT supportPriority FROM userProfile LIMIT 1")
    suspend fun getSupportPriority(): String?

    @Query("SELECT concurrentDevices FROM userProfile LIMIT 1")
    suspend fun getConcurrentDevices(): Int?

    @Query("SELECT isOnline FROM userProfile LIMIT 1")
    suspend fun getOnlineStatus(): Boolean

    @Query("SELECT lastActivity FROM userProfile LIMIT 1")
    suspend fun getLastActivity(): Long?

    @Query("SELECT isBlocked FROM userProfile LIMIT 1")
    suspend fun isUserBlocked(): Boolean

    /**
     * Only meaningful while isBlocked is true; updateBlockStatus writes both.
     */
    @Query("SELECT blockReason FROM userProfile LIMIT 1")
    suspend fun getBlockReason(): String?

    // Not stored; always the current time
    suspend fun getAdCreatedTime(): Long = System.currentTimeMillis()

    /**
     * Kept as one raw JSON string and replaced whole by updateAllAds.
     */
    @Query("SELECT allAdsJson FROM userProfile LIMIT 1")
    suspend fun getAllAdsJson(): String?

    @Query("UPDATE userProfile SET name = :name")
    suspend fun updateName(name: String)

    @Query("UPDATE userProfile SET username = :username")
    suspend fun updateUsername(username: String)

    @Query("UPDATE userProfile SET avatarUri = :uri")
    suspend fun updateAvatarUri(uri: String)

    @Query("UPDATE userProfile SET address = :address")
    suspend fun updateAddress(address: String)

    /**
     * The email is stored in the billingInfo column, the same one getEmail reads and
     * updateExtraInfo writes.
     */
    @Query("UPDATE userProfile SET billingInfo = :email")
    suspend fun updateEmail(email: String)

    @Query("UPDATE userProfile SET bio = :bio")
    suspend fun updateBio(bio: String)

    @Query("UPDATE userProfile SET userId = :userId")
    suspend fun updateUserId(userId: String)

    @Query("UPDATE userProfile SET authToken = :token")
    suspend fun updateToken(token: String)

    /**
     * remainingDays is stored as given and is not derived from start and end.
     */
    @Query("""
        UPDATE userProfile SET 
        subscriptionType = :type,
        subscriptionStatus = :status,
        subscriptionStartDate = :start,
        subscriptionEndDate = :end,
        remainingDays = :days
    """)
    suspend fun updateSubscription(type: String, status: String, start: Long, end: Long, days: Int)

    @Query("""
        UPDATE userProfile SET
        dailyRequests = :requests,
        canDownload = :canDownload,
        adFree = :adFree,
        supportPriority = :priority,
        concurrentDevices = :devices,
        duration = :duration,
        speed = :speed
    """)
    suspend fun updateSubscriptionFeatures(requests: Int, canDownload: Boolean, adFree: Boolean, priority: String, devices: Int, duration: String, speed: String)

    /**
     * lastActivity defaults to the time of the call.
     */
    @Query("UPDATE userProfile SET isOnline = :status, lastActivity = :lastActivity")
    suspend fun updateOnlineStatus(status: Boolean, lastActivity: Long = System.currentTimeMillis())

    /**
     * A null date stores NULL in blockDuration.
     */
    @Query("UPDATE userProfile SET isBlocked = :isBlocked, blockReason = :reason, blockDuration = :date")
    suspend fun updateBlockStatus(isBlocked: Boolean, reason: String, date: Long?)

    @Query("UPDATE userProfile SET allAdsJson = :adsJson")
    suspend fun updateAllAds(adsJson: String)

    @Query("UPDATE userProfile SET mobileNumber = :mobile")
    suspend fun updateMobileNumber(mobile: String)

    /**
     * Overwrites all seven columns at once, including address and billingInfo, which have their
     * own setters too.
     */
    @Query("UPDATE userProfile SET " +
            "billingInfo=:email, " +
            "city=:city, " +
            "address=:address, " +
            "birthday=:birthday, " +
            "website=:website, " +
            "instagram=:instagram, " +
            "landlinePhone=:landlinePhone")
    suspend fun updateExtraInfo(
        email: String, city: String, address: String,
        birthday: String, website: String, instagram: String, landlinePhone: String
    )
}
