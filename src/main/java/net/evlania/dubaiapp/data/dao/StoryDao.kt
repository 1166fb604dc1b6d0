/*
 * Declares the Room queries over story_items, a table of story entries that expire. Most reads are
 * scoped to one owner through myMobileNumber. A row counts as active only while its expiryDate is
 * greater than now, which defaults to the current time in milliseconds at the moment of the call.
 * The status columns contentStatus and downloadStatus hold text values such as 'pending' and
 * 'failed'. The targeted update methods write these values and the pending-work queries read them
 * back. Expired rows stay in the table until deleteExpired, deleteById or deleteAllForUser removes
 * them.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import net.evlania.dubaiapp.data.model.StoryEntity

/**
 * Active queries use expiryDate > now and expired queries use expiryDate < now. So a row whose
 * expiryDate equals now, for example both 1000, is neither returned as active nor deleted by
 * deleteExpired.
 */
@Dao
interface StoryDao {

    // Get a user's items that haven't expired
    @Query("SELECT * FROM story_items WHERE myMobileNumber = :mobile AND expiryDate > :now ORDER BY storyId ASC, uploadDate ASC")
    suspend fun getActiveItems(mobile: String, now: Long = System.currentTimeMillis()): List<StoryEntity>

    // Reactive flow of a user's active items
    @Query("""
        SELECT * FROM story_items 
        WHERE myMobileNumber = :mobile AND expiryDate > :now
        ORDER BY storyId, uploadDate ASC
    """)
    /**
     * The default now is evaluated once, when the flow is created. Every later re-emission
     * compares against that same instant, so a row that expires afterwards keeps appearing until a
     * new flow is requested.
     */
    fun observeActiveItems(mobile: String, now: Long = System.currentTimeMillis()): Flow<List<StoryEntity>>

    // All active items
    @Query("SELECT * FROM story_items WHERE expiryDate > :now ORDER BY storyId ASC, uploadDate ASC")
    suspend fun getAllActive(now: Long = System.currentTimeMillis()): List<StoryEntity>

    /**
     * Re-emits whenever story_items changes. Like the other flow, it compares against the now
     * bound at the moment of the call.
     */
    @Query("SELECT * FROM story_items WHERE expiryDate > :now ORDER BY storyId ASC, uploadDate ASC")
    fun observeAllActive(now: Long = System.currentTimeMillis()): Flow<List<StoryEntity>>

    // A user's active items whose content or download is pending or failed
    @Query("""
        SELECT * FROM story_items 
        WHERE myMobileNumber           = :mobile
        AND   expiryDate          > :now
        AND   (contentStatus      = 'pending' OR contentStatus      = 'failed'
            OR downloadStatus = 'pending' OR downloadStatus = 'failed')
        ORDER BY uploadDate ASC
    """)
    /**
     * The literals 'pending' and 'failed' must match exactly the strings written through
     * updateSyncStatus, updateDownloadStatus and markSynced. Any other value falls outside this
     * query.
     */
    suspend fun getPendingItems(
        mobile: String,
        now: Long = System.currentTimeMillis()
    ): List<StoryEntity>

    // Number of a user's active items
    @Query("""
        SELECT COUNT(*) FROM story_items 
        WHERE myMobileNumber = :mobile 
        AND expiryDate > :now
    """)
    /**
     * Uses the same active test as getActiveItems, so it counts exactly the rows that method would
     * return.
     */
    suspend fun countActive(mobile: String, now: Long = System.currentTimeMillis()): Int

    /**
     * REPLACE removes any row that clashes with a key and inserts the new one. Fields such as
     * viewed therefore take the incoming entity's values, not the stored ones.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(items: List<StoryEntity>)

    /**
     * Same conflict rule as insertAll, applied to a single row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: StoryEntity)

    // Deletes all items past their expiry
    @Query("DELETE FROM story_items WHERE expiryDate < :now")
    suspend fun deleteExpired(now: Long = System.currentTimeMillis())

    /**
     * Removes at most the rows matching this id. An unknown id changes nothing.
     */
    @Query("DELETE FROM story_items WHERE id = :itemId")
    suspend fun deleteById(itemId: String)

    /**
     * Has no expiry filter, so it removes both active and expired rows of that owner.
     */
    @Query("DELETE FROM story_items WHERE myMobileNumber = :mobile")
    suspend fun deleteAllForUser(mobile: String)

    // View state ----------------------------------------------

    @Query("UPDATE story_items SET viewed = 1 WHERE id = :itemId")
    suspend fun markViewed(itemId: String)

    // Active items for the given mobile number
    @Query("""
    SELECT * FROM story_items
    WHERE myMobileNumber = :mobile
    AND expiryDate > :now
    ORDER BY storyId, uploadDate ASC
""")
    /**
     * Returns the same rows in the same order as getActiveItems, since ORDER BY defaults to
     * ascending.
     */
    suspend fun getOthersItems(mobile: String, now: Long = System.currentTimeMillis()): List<StoryEntity>

    /**
     * Has no expiry filter, so expired rows of that owner are marked viewed as well.
     */
    @Query("UPDATE story_items SET viewed = 1 WHERE myMobileNumber = :mobile")
    suspend fun markAllViewedForUser(mobile: String)

    // Download status ------------------------------------------------------

    // Updates both fields in one query
    @Query("UPDATE story_items SET downloadStatus = :status, localPath = :path WHERE id = :itemId")
    suspend fun markDownloaded(itemId: String, status: String, path: String)

    // Get by ID -------------------------------------------------------------

    @Query("SELECT * FROM story_items WHERE id = :itemId")
    suspend fun getById(itemId: String): StoryEntity?

    @Update
    suspend fun update(item: StoryEntity)

    // Updates only the caption
    @Query("UPDATE story_items SET caption = :caption WHERE id = :itemId")
    suspend fun updateCaption(itemId: String, caption: String)

    // A user's active non-text items whose download is pending or failed
    @Query("""
        SELECT * FROM story_items 
        WHERE myMobileNumber           = :mobile
        AND   expiryDate          > :now
        AND   shareType           != 'text'
        AND   (downloadStatus = 'pending' OR downloadStatus = 'failed')
        ORDER BY uploadDate ASC
    """)
    /**
     * A row whose shareType is NULL is also left out, because comparing NULL with != 'text' yields
     * NULL rather than true.
     */
    suspend fun getNotDownloadedFor(
        mobile: String,
        now: Long = System.currentTimeMillis()
    ): List<StoryEntity>

    // Items past their expiry
    @Query("SELECT * FROM story_items WHERE expiryDate < :now")
    suspend fun getExpired(now: Long = System.currentTimeMillis()): List<StoryEntity>

    // IDs of all active items
    @Query("SELECT id FROM story_items WHERE expiryDate > :now")
    suspend fun getActiveStoryIds(now: Long = System.currentTimeMillis()): List<String>

    // Sets the content status and server info; downloadStatus is left unchanged
    @Query("""
        UPDATE story_items
        SET contentStatus     = :status,
            serverUrl         = :serverUrl,
            serverId          = :serverId,
            contentChecksum   = :checksum
        WHERE id = :itemId
    """)
    /**
     * A null serverUrl or serverId stores NULL in that column, while checksum is always written.
     */
    suspend fun markSynced(
        itemId:    String,
        status:    String,
        serverUrl: String?,
        serverId:  String?,
        checksum:  String
    )

    // Only changes downloadStatus
    @Query("UPDATE story_items SET downloadStatus = :status WHERE id = :itemId")
    suspend fun updateDownloadStatus(itemId: String, status: String)

    // Only changes contentStatus
    @Query("UPDATE story_items SET contentStatus = :status WHERE id = :itemId")
    suspend fun updateSyncStatus(itemId: String, status: String)
}
