/*
 * Declares the Room queries on the categories table: replacing bulk insert, plain insert,
 * rowid-ordered reads as a live Flow or once, slug lookup, count and clear.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import net.evlania.dubaiapp.data.model.CategoryEntity

@Dao
interface CategoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(categories: List<CategoryEntity>)

    /**
     * Rows come back in the order they were stored.
     */
    @Query("SELECT * FROM categories ORDER BY rowid ASC")
    fun getAllCategories(): Flow<List<CategoryEntity>>

    @Query("SELECT * FROM categories ORDER BY rowid ASC")
    suspend fun getAllCategoriesSync(): List<CategoryEntity>

    /**
     * Null when no row has this slug.
     */
    @Query("SELECT * FROM categories WHERE slug = :slug LIMIT 1")
    suspend fun getCategoryBySlug(slug: String): CategoryEntity?

    @Query("DELETE FROM categories")
    suspend fun deleteAll()

    @Query("SELECT COUNT(*) FROM categories")
    suspend fun getCount(): Int

    /**
     * No conflict strategy is given, so a key clash aborts with an exception instead of replacing
     * as insertAll does.
     */
    @Insert
    suspend fun insert(category: CategoryEntity)
}
