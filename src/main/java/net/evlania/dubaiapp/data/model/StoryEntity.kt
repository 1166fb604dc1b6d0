/*
 * Holds one story item as stored locally: its ids, media location, display data and two separate
 * status strings, one for upload sync and one for media download.
 */
package net.evlania.dubaiapp.data.model

/**
 * Defaults are computed at construction: expiresAt is createdAt's clock plus 7*24*60*60*1000 =
 * 604,800,000 ms (seven days), which fits in Int before widening to Long.
 */
data class StoryEntity(
    val itemId: String,
    val storyId: String,
    val mobile: String,
    val localPath: String = "",
    val mediaType: String,
    val caption: String = "",
    val createdAt: Long = System.currentTimeMillis(),
    val expiresAt: Long = System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000,
    val syncStatus: String = SYNC_PENDING,
    val downloadStatus: String = DL_NOT_DOWNLOADED,
    val serverMediaUrl: String? = null,
    val serverItemId: String? = null,
    val coverUrl: String = "",
    val checksum: String = "",
    val orderIndex: Int = 0,
    val sizeBytes: Long = 0,
    val isMine: Boolean = false,
    val viewed: Boolean = false,
    val userName: String = "",
    val userAvatar: String = "",
    val revision: String = ""
) {
    companion object {
        /**
         * Values for syncStatus; new items default to pending.
         */
        const val SYNC_PENDING = "pending"
        const val SYNC_UPLOADING = "uploading"
        const val SYNC_SYNCED = "synced"
        const val SYNC_FAILED = "failed"

        const val DL_NOT_DOWNLOADED = "not_downloaded"
        const val DL_DOWNLOADING = "downloading"
        const val DL_DOWNLOADED = "downloaded"
        /**
         * Differs from SYNC_FAILED's "failed", so the two status sets share no string.
         */
        const val DL_FAILED = "dl_failed"
    }
}
