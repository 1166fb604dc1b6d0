/*
 * Room DAO for the pdf_files table that finds rows by url. A row is either written whole,
 * replacing any row that conflicts, or has selected columns updated in place. Updates and deletes
 * change nothing when no row has that url.
 */
package net.evlania.dubaiapp

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PdfFileDao {

    @Query("SELECT * FROM pdf_files WHERE url = :url")
    suspend fun getPdf(url: String): PdfFileEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPdf(pdfFile: PdfFileEntity)

    @Query("UPDATE pdf_files SET isDownloaded = :isDownloaded, localPath = :localPath, thumbnailPath = :thumbnailPath WHERE url = :url")
    suspend fun updateDownloadInfo(url: String, isDownloaded: Boolean, localPath: String, thumbnailPath: String)

    @Query("UPDATE pdf_files SET pageCount = :pageCount, title = :title, author = :author WHERE url = :url")
    suspend fun updatePdfMetadata(
        url: String,
        pageCount: Int,
        title: String?,
        author: String?
    )

    /**
     * SQLite stores Boolean as an integer, so this returns only downloaded rows, newest first.
     */
    @Query("SELECT * FROM pdf_files WHERE isDownloaded = 1 ORDER BY lastUpdateTime DESC")
    suspend fun getAllPdfs(): List<PdfFileEntity>

    @Query("DELETE FROM pdf_files WHERE url = :url")
    suspend fun deletePdf(url: String)
}
