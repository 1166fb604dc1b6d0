/*
 * Immutable record of one media entry, with size in bytes, duration in milliseconds and add time
 * in seconds.
 */
package net.evlania.dubaiapp

import android.net.Uri

data class MediaItem(
    val uri: Uri,
    val displayName: String,
    val sizeBytes: Long,
    val mimeType: String?,
    val durationMs: Long,
    val type: MediaType,
    val dateAddedSec: Long
)
