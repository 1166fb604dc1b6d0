/*
 * Room DAO for map_locations. MapScreen reads getAll for a quick first display, then replaces the
 * table with deleteAll followed by insertAll; insertAll overwrites any row whose uniqueId already
 * exists.
 */
package net.evlania.dubaiapp

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface MapLocationDao {
    @Query("SELECT * FROM map_locations")
    suspend fun getAll(): List<MapLocationEntity>

    @Query("SELECT uniqueId FROM map_locations")
    suspend fun getAllIds(): List<String>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(locations: List<MapLocationEntity>)

    @Query("DELETE FROM map_locations")
    suspend fun deleteAll()

    @Query("DELETE FROM map_locations WHERE uniqueId IN (:ids)")
    suspend fun deleteByIds(ids: List<String>)
}
