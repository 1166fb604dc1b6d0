/*
 * Defines the Room row in the pdf_files table for one PDF. It holds the source URL, the local file
 * and thumbnail paths, the download state and progress, and the document's metadata.
 */
package net.evlania.dubaiapp

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * The defaults for lastUpdateTime and cacheKey are computed each time an instance is constructed
 * without them. Such an instance gets the current clock time and a fresh random UUID.
 */
@Entity(tableName = "pdf_files")
data class PdfFileEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val url: String,
    val fileName: String,
    val localPath: String?,
    val thumbnailPath: String?,
    val isDownloaded: Boolean = false,
    val timestamp: Long,
    val fileSize: Long = 0,
    val pageCount: Int = 0,
    val title: String? = null,
    val author: String? = null,
    val downloadProgress: Float = 0f,
    val lastUpdateTime: Long = System.currentTimeMillis(),
    val description: String? = null,
    val cacheKey: String = UUID.randomUUID().toString(),
    val creationDate: String? = null,
    val modificationDate: String? = null,
    val keywords: String? = null
)
