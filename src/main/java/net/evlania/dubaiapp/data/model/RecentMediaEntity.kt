/*
 * Room row for each distinct media content, keyed by the content string itself, with last-use time
 * and use count.
 */
package net.evlania.dubaiapp.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "recent_media")
data class RecentMediaEntity(

    @PrimaryKey
    val content: String,

    val type: String,

    val previewUrl: String,

    val lastUsed: Long,

    val useCount: Int
)
