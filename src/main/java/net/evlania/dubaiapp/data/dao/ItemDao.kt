/*
 * Room DAO for basic create, read, update and delete on items. getAllItems re-emits after changes,
 * and getItemById returns null when the id is absent.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import net.evlania.dubaiapp.data.model.Item

@Dao
interface ItemDao {
    /**
     * Returns the rowid of the row that was written.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertItem(item: Item): Long

    @Update
    suspend fun updateItem(item: Item)

    @Delete
    suspend fun deleteItem(item: Item)

    @Query("SELECT * FROM items")
    fun getAllItems(): Flow<List<Item>>

    @Query("SELECT * FROM items WHERE id = :id")
    suspend fun getItemById(id: Int): Item?
}
