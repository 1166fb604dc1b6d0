/*
 * Room DAO for the apk_files table, where rows are found by url. Inserts replace conflicting rows,
 * and each update method changes only the columns named in its SQL.
 */
package net.evlania.dubaiapp

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ApkFileDao {
    /**
     * REPLACE turns a key or unique-constraint conflict into a swap of the old row for the new one
     * instead of an error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertApk(apkFile: ApkFileEntity)

    @Query("SELECT * FROM apk_files WHERE url = :url")
    suspend fun getApk(url: String): ApkFileEntity?

    @Query("SELECT * FROM apk_files ORDER BY timestamp DESC")
    suspend fun getAllApks(): List<ApkFileEntity>

    /**
     * Changes every row whose url matches; an unknown url changes nothing and raises no error.
     */
    @Query("UPDATE apk_files SET isDownloaded = :isDownloaded, localPath = :localPath, iconPath = :iconPath WHERE url = :url")
    suspend fun updateDownloadInfo(url: String, isDownloaded: Boolean, localPath: String?, iconPath: String?)

    @Query("UPDATE apk_files SET downloadProgress = :progress WHERE url = :url")
    suspend fun updateDownloadProgress(url: String, progress: Float)

    @Query("DELETE FROM apk_files WHERE url = :url")
    suspend fun deleteApk(url: String)
}
