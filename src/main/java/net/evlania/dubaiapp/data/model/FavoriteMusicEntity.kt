package net.evlania.dubaiapp.data.model

/**
 * A liked song (table favorite_music); lastPosition and duration are in milliseconds.
 */
data class FavoriteMusicEntity(
    val id: Long = 0,
    val title: String,
    val artist: String,
    val downloadUrl: String,
    val localPath: String? = null,
    val coverUrl: String? = null,
    val isLiked: Boolean = true,
    val coverLocalPath: String? = null,
    val lastPosition: Long = 0,
    val duration: Long = 0,
    val dateAdded: Long = System.currentTimeMillis()
)
