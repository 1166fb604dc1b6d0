/*
 * Declares Room queries over the downloads table, with rows looked up by fileName, to read, save,
 * track progress on and prune download records; getActiveDownloads returns a Flow that Room
 * re-runs when the table changes.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import net.evlania.dubaiapp.data.model.DownloadEntity

@Dao
interface DownloadDao {
    @Query("SELECT * FROM downloads WHERE fileName = :fileName")
    suspend fun getDownloadByFileName(fileName: String): DownloadEntity?

    @Query("SELECT * FROM downloads WHERE status = 'DOWNLOADING' OR status = 'PAUSED'")
    fun getActiveDownloads(): Flow<List<DownloadEntity>>

    @Query("SELECT * FROM downloads")
    suspend fun getAllDownloads(): List<DownloadEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDownload(download: DownloadEntity): Long

    @Update
    suspend fun updateDownload(download: DownloadEntity)

    /**
     * lastModified defaults to the current time in milliseconds when the caller omits it; a
     * fileName with no row updates nothing.
     */
    @Query("UPDATE downloads SET downloadedSize = :downloadedSize, totalSize = :totalSize, status = :status, lastModified = :lastModified WHERE fileName = :fileName")
    suspend fun updateDownloadProgress(fileName: String, downloadedSize: Long, totalSize: Long, status: String, lastModified: Long = System.currentTimeMillis())

    @Query("DELETE FROM downloads WHERE fileName = :fileName")
    suspend fun deleteDownload(fileName: String)

    /**
     * Only COMPLETED rows before the cutoff go, e.g. timestamp 1000 deletes a completed row at 999
     * but keeps one at 1000 and any PAUSED row.
     */
    @Query("DELETE FROM downloads WHERE status = 'COMPLETED' AND lastModified < :timestamp")
    suspend fun cleanupOldDownloads(timestamp: Long)
}
