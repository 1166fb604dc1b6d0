/*
 * Describes a category keyed by slug, with display name, icon name, hex color and update time,
 * each but slug and name defaulted.
 */
package net.evlania.dubaiapp.data.model

data class CategoryEntity(
    val slug: String,
    val nameFa: String,
    val iconName: String = "business",
    val colorHex: String = "607D8B",
    val updatedAt: Long = System.currentTimeMillis()
)
