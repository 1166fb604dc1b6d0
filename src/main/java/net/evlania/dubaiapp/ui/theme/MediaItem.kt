/*
 * Holds one picked media item: its URI, type, name and optional compressed path.
 */
package net.evlania.dubaiapp.ui.theme

import android.net.Uri

data class MediaItem(
    val uri: Uri,
    val type: String,
    val name: String,
    val compressedFilePath: String? = null
)
