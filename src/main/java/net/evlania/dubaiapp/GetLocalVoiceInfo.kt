/*
 * Returns a non-empty local voice file with its duration in milliseconds, or null when the file is
 * missing or empty.
 */
package net.evlania.dubaiapp

internal fun getLocalVoiceInfo(localPath: String): Pair<java.io.File, Int>? {
    val voiceFile = java.io.File(localPath)
    if (voiceFile.exists() && voiceFile.length() > 0) {
        var foundDuration = 0
        try {
            val retriever = android.media.MediaMetadataRetriever()
            try {
                retriever.setDataSource(voiceFile.absolutePath)
                val durationStr = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION)
                foundDuration = durationStr?.toIntOrNull() ?: 0
            } finally {
                retriever.release()
            }
        } catch (e: Exception) {}
        return voiceFile to foundDuration
    }
    return null
}
