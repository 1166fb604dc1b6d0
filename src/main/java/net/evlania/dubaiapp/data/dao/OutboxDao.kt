package net.evlania.dubaiapp.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import net.evlania.dubaiapp.data.model.OutboxRequestEntity

@Dao
interface OutboxDao {
    @Insert
    suspend fun insert(req: OutboxRequestEntity): Long

    /**
     * Rows come oldest first by createdAt. The order of rows with equal timestamps is not
     * fixed.
     */
    @Query("SELECT * FROM outbox_requests ORDER BY createdAt ASC")
    suspend fun getAll(): List<OutboxRequestEntity>

    @Query("SELECT * FROM outbox_requests WHERE id = :id LIMIT 1")
    suspend fun getById(id: Long): OutboxRequestEntity?

    @Query("DELETE FROM outbox_requests WHERE dedupKey = :key")
    suspend fun deleteByDedupKey(key: String)

    @Query("SELECT COUNT(*) FROM outbox_requests")
    fun observeCount(): Flow<Int>

    @Query("SELECT COUNT(*) FROM outbox_requests")
    suspend fun count(): Int

    @Query("DELETE FROM outbox_requests WHERE id = :id")
    suspend fun delete(id: Long)

    /**
     * retryCount is incremented inside SQL, so no prior read is needed. An unknown id updates
     * nothing.
     */
    @Query("UPDATE outbox_requests SET retryCount = retryCount + 1, lastError = :err WHERE id = :id")
    suspend fun markFailure(id: Long, err: String?)
}
