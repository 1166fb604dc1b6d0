/*
 * Room data access for the call_logs table. Flow queries re-emit whenever the table changes, while
 * the suspend methods run once. Rows are updated by callId and deleted by id.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import net.evlania.dubaiapp.data.model.CallLogEntity

@Dao
interface CallLogDao {
    @Query("SELECT * FROM call_logs ORDER BY callTime DESC LIMIT :limit")
    fun getRecentCalls(limit: Int = 50): Flow<List<CallLogEntity>>
    
    /**
     * One-shot snapshot with the same ordering as getRecentCalls, but with a larger default limit
     * of 500.
     */
    @Query("SELECT * FROM call_logs ORDER BY callTime DESC LIMIT :limit")
    suspend fun getRecentCallsSync(limit: Int = 500): List<CallLogEntity>
    
    @Query("SELECT * FROM call_logs ORDER BY callTime DESC")
    fun getAllCalls(): Flow<List<CallLogEntity>>
    
    /**
     * Only rows whose status text is exactly 'missed' are returned.
     */
    @Query("SELECT * FROM call_logs WHERE status = 'missed' ORDER BY callTime DESC")
    fun getMissedCalls(): Flow<List<CallLogEntity>>
    
    /**
     * The one argument is matched against both mobile and receiverUserId, so a call matches if
     * either column equals it.
     */
    @Query("SELECT * FROM call_logs WHERE mobile = :mobile OR receiverUserId = :mobile ORDER BY callTime DESC")
    fun getCallsWithUser(mobile: String): Flow<List<CallLogEntity>>
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCall(call: CallLogEntity)
    
    /**
     * Targets rows by callId, not by the id primary key that deleteCall uses. An unknown callId
     * changes nothing.
     */
    @Query("UPDATE call_logs SET endTime = :endTime, duration = :duration, status = :status WHERE callId = :callId")
    suspend fun updateCallEnd(callId: String, endTime: Long, duration: Long, status: String)
    
    @Query("DELETE FROM call_logs WHERE id = :id")
    suspend fun deleteCall(id: Long)
    
    @Query("DELETE FROM call_logs")
    suspend fun deleteAllCalls()

    @Query("UPDATE call_logs SET callerAvatar = :avatar WHERE callId = :callId")
    suspend fun updateAvatar(callId: String, avatar: String)
}
