package net.evlania.dubaiapp

import androidx.media3.common.MediaMetadata

// --- این تابع کمکی برای به‌روزرسانی متادیتای آیتم فعلی پلیر است ---
internal fun updateMediaSessionMetadata(song: SongInfo, service: MusicService, artBytes: ByteArray?) {
    val metadataBuilder = MediaMetadata.Builder()
        .setTitle(song.title)
        .setArtist(song.artist)

    // اگر آرت‌ورک وجود داشت، آن را بر اساس نوع صحیح MediaMetadata.PICTURE_TYPE_FRONT_COVER به آن متصل می‌کنیم.
    if (artBytes != null) {
        // Without artwork the new metadata has none, and setMediaMetadata replaces the whole
        // metadata, so any earlier artwork is dropped.
        metadataBuilder.setArtworkData(artBytes, MediaMetadata.PICTURE_TYPE_FRONT_COVER)
    }

    val newMetadata = metadataBuilder.build()

    // Does nothing if the player is null or has no current item.
    service.exoPlayer?.let { player ->
        val currentMediaItem = player.currentMediaItem
        if (currentMediaItem != null) {
            val newMediaItem = currentMediaItem.buildUpon()
                .setMediaMetadata(newMetadata)
                .build()
            // ایندکس 0 را به عنوان مقدار اول وارد می‌کنیم
            player.replaceMediaItem(0, newMediaItem)
        }
    }
}
