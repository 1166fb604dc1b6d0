/*
 * Room table row that caches a fetched link preview keyed by its URL; text fields default to empty
 * strings and fetchedAt to the time the object is built.
 */
package net.evlania.dubaiapp.data.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * لخزين نتائج جلب الروابط
 */
@Entity(
    tableName = "link_previews",
    indices = [Index(value = ["url"], unique = true)]
)
data class LinkPreviewEntity(
    @PrimaryKey val url: String,
    val title: String = "",
    val description: String = "",
    val imageUrl: String = "",
    val domain: String = "",
    val fetchedAt: Long = System.currentTimeMillis()
)
