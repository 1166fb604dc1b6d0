/*
 * Pairs an image URL string with a link string for one banner.
 */
package net.evlania.dubaiapp

data class BannerItem(
    val imageUrl: String,
    val link: String
)
