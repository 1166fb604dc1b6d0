/*
 * Pairs a title string with an ordered list of BannerItem entries.
 */
package net.evlania.dubaiapp

data class BannerGroup(
    val title: String,
    val banners: List<BannerItem>
)
