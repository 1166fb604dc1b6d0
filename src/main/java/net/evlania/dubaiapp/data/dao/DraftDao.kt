/*
 * Declares Room access to the drafts table, looked up by mobile, with REPLACE inserts used as
 * upserts and with both reactive and one-shot reads of every draft.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import net.evlania.dubaiapp.data.model.DraftEntity

@Dao
interface DraftDao {

    /**
     * On a key conflict the existing row is replaced instead of an error being raised.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertDraft(draft: DraftEntity)

    @Query("SELECT * FROM drafts WHERE mobile = :mobile LIMIT 1")
    suspend fun getDraft(mobile: String): DraftEntity?

    /** Reactive observe of all drafts. */
    @Query("SELECT * FROM drafts")
    fun observeAllDrafts(): Flow<List<DraftEntity>>

    /** One-shot read of all drafts for backup. */
    @Query("SELECT * FROM drafts")
    suspend fun getAllDraftsForBackup(): List<DraftEntity>

    @Query("DELETE FROM drafts WHERE mobile = :mobile")
    suspend fun deleteDraft(mobile: String)

    @Query("DELETE FROM drafts")
    suspend fun deleteAllDrafts()
}
