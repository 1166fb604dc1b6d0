package net.evlania.dubaiapp.data.model

/**
 * An ad the user marked as favourite (table favorite_ads).
 */
data class FavoriteAdEntity(
    val id: Long = 0,
    val fileName: String,
    val title: String,
    val description: String,
    val imagePath: String,
    val category: String,
    val addedDate: Long = System.currentTimeMillis()
)
