/*
 * Declares Room access to the favorite_ads table, with rows looked up by fileName. Most reads are
 * Flows that Room re-runs when the table changes, beside suspend writes and a one-shot backup
 * read.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import net.evlania.dubaiapp.data.model.FavoriteAdEntity

@Dao
interface FavoriteAdDao {

    /**
     * Newest addedDate comes first. The Flow emits again on each change to favorite_ads.
     */
    @Query("SELECT * FROM favorite_ads ORDER BY addedDate DESC")
    fun getAllFavorites(): Flow<List<FavoriteAdEntity>>

    /**
     * EXISTS yields 1 or 0, which Room maps to true or false, so an unknown fileName emits false
     * rather than nothing.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM favorite_ads WHERE fileName = :fileName)")
    fun isAdFavorite(fileName: String): Flow<Boolean>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addFavorite(favoriteAd: FavoriteAdEntity): Long

    @Query("DELETE FROM favorite_ads WHERE fileName = :fileName")
    suspend fun removeFavorite(fileName: String)

    @Query("DELETE FROM favorite_ads")
    suspend fun deleteAllFavorites()

    @Query("SELECT * FROM favorite_ads ORDER BY addedDate DESC")
    suspend fun getAllFavoritesForBackup(): List<FavoriteAdEntity>

    /**
     * Emits a new count after each change to the table, and 0 when it is empty.
     */
    @Query("SELECT COUNT(*) FROM favorite_ads")
    fun getFavoritesCount(): Flow<Int>

    /**
     * Category must match exactly; an unknown one emits an empty list.
     */
    @Query("SELECT * FROM favorite_ads WHERE category = :category ORDER BY addedDate DESC")
    fun getFavoritesByCategory(category: String): Flow<List<FavoriteAdEntity>>
}
