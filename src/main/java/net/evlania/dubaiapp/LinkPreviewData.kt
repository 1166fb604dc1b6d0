/*
 * Immutable preview fields, each defaulting to empty, so LinkPreviewData() builds a blank preview.
 */
package net.evlania.dubaiapp

data class LinkPreviewData(
    val title: String = "", val description: String = "",
    val imageUrl: String = "", val domain: String = ""
)
