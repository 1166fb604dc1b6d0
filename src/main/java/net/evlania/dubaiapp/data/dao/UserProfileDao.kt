/*
 * Reads and writes the user_profile table, which these queries treat as holding a single row.
 * Every SELECT ends in LIMIT 1, and every UPDATE has no WHERE clause, so each update rewrites all
 * rows at once. A row is created or fully replaced by insertUserProfile. The column getters and
 * setters then read or change single fields without loading the whole entity. getProfile and
 * saveProfile are default methods that wrap getUserProfile and insertUserProfile.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import net.evlania.dubaiapp.data.model.UserProfileEntity

@Dao
interface UserProfileDao {
    /**
     * Declared non-null. getProfile catches IllegalStateException from this call and returns null
     * in its place.
     */
    @Query("SELECT * FROM user_profile LIMIT 1")
    suspend fun getUserProfile(): UserProfileEntity

    /**
     * REPLACE overwrites a row with the same key. A row with a different key is added instead, and
     * the LIMIT 1 reads have no ORDER BY, so with two rows present which one they read is not
     * fixed.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUserProfile(userProfile: UserProfileEntity)

    /** The profile row, or null before one exists (MainActivity's top bar and location picker read it so). */
    suspend fun getProfile(): UserProfileEntity? = try { getUserProfile() } catch (_: IllegalStateException) { null }

    /** Saves the whole row, as insertUserProfile does. */
    suspend fun saveProfile(userProfile: UserProfileEntity) = insertUserProfile(userProfile)

    /**
     * Each nullable getter returns null both when the table is empty and when the column itself
     * holds NULL.
     */
    @Query("SELECT mobile FROM user_profile LIMIT 1")
    suspend fun getMobileNumber(): String?

    @Query("SELECT name FROM user_profile LIMIT 1")
    suspend fun getName(): String?

    @Query("SELECT username FROM user_profile LIMIT 1")
    suspend fun getUsername(): String?

    @Query("SELECT avatar_uri FROM user_profile LIMIT 1")
    suspend fun getAvatarUri(): String?

    @Query("SELECT address FROM user_profile LIMIT 1")
    suspend fun getAddress(): String?

    @Query("SELECT email FROM user_profile LIMIT 1")
    suspend fun getEmail(): String?

    @Query("SELECT bio FROM user_profile LIMIT 1")
    suspend fun getBio(): String?

    @Query("SELECT user_id FROM user_profile LIMIT 1")
    suspend fun getUserId(): String?

    @Query("SELECT token FROM user_profile LIMIT 1")
    suspend fun getToken(): String?

    @Query("SELECT remaining_days FROM user_profile LIMIT 1")
    suspend fun getRemainingDays(): Int?

    @Query("SELECT subscription_type FROM user_profile LIMIT 1")
    suspend fun getSubscriptionType(): String?

    @Query("SELECT subscription_status FROM user_profile LIMIT 1")
    suspend fun getSubscriptionStatus(): String?

    @Query("SELECT daily_requests FROM user_profile LIMIT 1")
    suspend fun getDailyRequests(): Int?

    @Query("SELECT support_priority FROM user_profile LIMIT 1")
    suspend fun getSupportPriority(): String?

    @Query("SELECT concurrent_devices FROM user_profile LIMIT 1")
    suspend fun getConcurrentDevices(): Int?

    @Query("SELECT online_status FROM user_profile LIMIT 1")
    suspend fun getOnlineStatus(): Boolean

    /**
     * Holds the value last written by updateOnlineStatus.
     */
    @Query("SELECT last_activity FROM user_profile LIMIT 1")
    suspend fun getLastActivity(): Long?

    @Query("SELECT is_blocked FROM user_profile LIMIT 1")
    suspend fun isUserBlocked(): Boolean

    /**
     * Holds the reason last passed to updateBlockStatus.
     */
    @Query("SELECT block_reason FROM user_profile LIMIT 1")
    suspend fun getBlockReason(): String?

    // Not stored; always the current time
    suspend fun getAdCreatedTime(): Long = System.currentTimeMillis()

    /**
     * Returns the stored JSON text as is, without parsing it.
     */
    @Query("SELECT all_ads_json FROM user_profile LIMIT 1")
    suspend fun getAllAdsJson(): String?

    @Query("UPDATE user_profile SET name = :name")
    suspend fun updateName(name: String)

    /**
     * Like every setter here, this has no WHERE clause and so applies to all rows. On an empty
     * table it changes nothing.
     */
    @Query("UPDATE user_profile SET username = :username")
    suspend fun updateUsername(username: String)

    /**
     * Passing null clears the stored avatar.
     */
    @Query("UPDATE user_profile SET avatar_uri = :uri")
    suspend fun updateAvatarUri(uri: String?)

    /**
     * Writes the same column that updateExtraInfo also overwrites.
     */
    @Query("UPDATE user_profile SET address = :address")
    suspend fun updateAddress(address: String)

    /**
     * The email is stored in the email column, the same one getEmail reads and
     * updateExtraInfo writes.
     */
    @Query("UPDATE user_profile SET email = :email")
    suspend fun updateEmail(email: String)

    /**
     * Replaces the whole bio text.
     */
    @Query("UPDATE user_profile SET bio = :bio")
    suspend fun updateBio(bio: String)

    /**
     * Overwrites the id that getUserId reads back.
     */
    @Query("UPDATE user_profile SET user_id = :userId")
    suspend fun updateUserId(userId: String)

    /**
     * Passing null clears the stored token.
     */
    @Query("UPDATE user_profile SET token = :token")
    suspend fun updateToken(token: String?)

    /**
     * All five subscription columns are written in one statement, so they change together.
     */
    @Query("""
        UPDATE user_profile SET 
        subscription_type = :type,
        subscription_status = :status,
        subscription_start = :start,
        subscription_end = :end,
        remaining_days = :days
    """)
    /**
     * days is stored exactly as given and is not derived from start and end.
     */
    suspend fun updateSubscription(type: String, status: String, start: Long, end: Long, days: Int)

    /**
     * Room stores the Boolean arguments as the integers 1 and 0.
     */
    @Query("""
        UPDATE user_profile SET
        daily_requests = :requests,
        can_download = :canDownload,
        ad_free = :adFree,
        support_priority = :priority,
        concurrent_devices = :devices,
        max_duration = :duration,
        max_speed = :speed
    """)
    /**
     * duration and speed are stored as plain text.
     */
    suspend fun updateSubscriptionFeatures(requests: Int, canDownload: Boolean, adFree: Boolean, priority: String, devices: Int, duration: String, speed: String)

    /**
     * Status and time are written together. If lastActivity is omitted, it takes the time at the
     * moment of the call.
     */
    @Query("UPDATE user_profile SET online_status = :status, last_activity = :lastActivity")
    suspend fun updateOnlineStatus(status: Boolean, lastActivity: Long = System.currentTimeMillis())

    /**
     * A null date stores NULL in block_date.
     */
    @Query("UPDATE user_profile SET is_blocked = :isBlocked, block_reason = :reason, block_date = :date")
    suspend fun updateBlockStatus(isBlocked: Boolean, reason: String, date: Long?)

    /**
     * Replaces the entire stored ads JSON in one write.
     */
    @Query("UPDATE user_profile SET all_ads_json = :adsJson")
    suspend fun updateAllAds(adsJson: String)

    /**
     * Overwrites the value that getMobileNumber reads back.
     */
    @Query("UPDATE user_profile SET mobile = :mobile")
    suspend fun updateMobileNumber(mobile: String)

    /**
     * Overwrites all seven columns at once, including address and email, which have their
     * own setters too.
     */
    @Query("UPDATE user_profile SET " +
            "email=:email, " +
            "city=:city, " +
            "address=:address, " +
            "birthday=:birthday, " +
            "website=:website, " +
            "instagram=:instagram, " +
            "landline_phone=:landlinePhone")
    /**
     * Callers must pass the current values for any field they mean to keep, since every one of
     * these columns is written on each call.
     */
    suspend fun updateExtraInfo(
        email: String, city: String, address: String,
        birthday: String, website: String, instagram: String, landlinePhone: String
    )
}
