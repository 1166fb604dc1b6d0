/*
 * Room DAO that keeps one membership flag and an update time per groupId. upsert writes the whole
 * row, and updateMembership changes only a row that already exists.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import net.evlania.dubaiapp.data.model.GroupMembershipEntity

@Dao
interface GroupMembershipDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: GroupMembershipEntity)

    @Query("SELECT * FROM group_membership WHERE groupId = :groupId LIMIT 1")
    suspend fun get(groupId: String): GroupMembershipEntity?

    @Query("SELECT isMember FROM group_membership WHERE groupId = :groupId LIMIT 1")
    fun observeIsMember(groupId: String): Flow<Boolean?>

    /**
     * updatedAt defaults to the current epoch milliseconds. When no row has this groupId, nothing
     * changes.
     */
    @Query("UPDATE group_membership SET isMember = :isMember, updatedAt = :updatedAt WHERE groupId = :groupId")
    suspend fun updateMembership(groupId: String, isMember: Boolean, updatedAt: Long = System.currentTimeMillis())

    @Query("DELETE FROM group_membership WHERE groupId = :groupId")
    suspend fun delete(groupId: String)
}
