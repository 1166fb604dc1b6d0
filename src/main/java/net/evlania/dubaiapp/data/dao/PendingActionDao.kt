package net.evlania.dubaiapp.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import net.evlania.dubaiapp.data.model.PendingActionEntity

/**
 * Socket actions kept until the server has them; a caller deletes its row once sent.
 */
@Dao
interface PendingActionDao {

    @Insert
    suspend fun insert(action: PendingActionEntity): Long

    @Query("SELECT * FROM pending_actions ORDER BY id ASC")
    suspend fun getAll(): List<PendingActionEntity>

    @Query("DELETE FROM pending_actions WHERE id = :id")
    suspend fun delete(id: Long)
}
