/*
 * Room DAO that caches link previews by url. insert overwrites a preview on conflict, and get
 * returns null for a url it has not seen.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import net.evlania.dubaiapp.data.model.LinkPreviewEntity

@Dao
interface LinkPreviewDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(preview: LinkPreviewEntity)

    @Query("SELECT * FROM link_previews WHERE url = :url LIMIT 1")
    suspend fun get(url: String): LinkPreviewEntity?
}
