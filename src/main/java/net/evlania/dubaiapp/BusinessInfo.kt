/*
 * Data class describing one business by its ID, title and image fields, along with slugs and
 * counts; every other field defaults to empty or zero.
 */
package net.evlania.dubaiapp

data class BusinessInfo(
    val adId: String,
    val title: String,
    val titleEn: String = "",
    val logo: String = "",
    val categorySlug: String = "",
    val slug: String = "",
    val menuCount: Int = 0,
    val itemCount: Int = 0,
    val cover: String = ""
)
