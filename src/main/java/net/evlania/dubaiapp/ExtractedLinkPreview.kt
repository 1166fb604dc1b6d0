package net.evlania.dubaiapp

/**
 * All fields are non-null; a missing value must still be passed as a string.
 */
data class ExtractedLinkPreview(
    val url: String,
    val title: String,
    val description: String,
    val imageUrl: String,
    val domain: String
)
