/*
 * Immutable bundle of an ad's editable fields: titles, description, category, contact,
 * coordinates, and gallery, logo and cover file names.
 */
package net.evlania.dubaiapp.ui.theme

internal data class AdEditData(
    val title: String,
    val titleEn: String,
    val description: String,
    val category: String,
    val address: String,
    val mobile: String,
    val latitude: Double,
    val longitude: Double,
    val galleryNames: List<String>,
    val logoName: String,
    val coverName: String,
)
