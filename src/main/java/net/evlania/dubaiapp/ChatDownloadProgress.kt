package net.evlania.dubaiapp

import android.content.Context

import androidx.compose.runtime.mutableStateMapOf

/**
 * Globally observable download progress keyed by message timestamp.
 */
object ChatDownloadProgress {
    // Observable map of percent per timestamp.
    val map = mutableStateMapOf<Long, Int>()

    // File size in bytes per timestamp
    val sizeMap = mutableStateMapOf<Long, Long>()

    // Cancellation flag per timestamp
    val cancelMap = mutableStateMapOf<Long, Boolean>()

    /**
     * Stores [percent] clamped to 0..100 and, when a [context] is given, persists the
     * transfer state as well.
     */
    fun set(timestamp: Long, percent: Int, context: Context? = null) {
        // 150 stores 100 and -5 stores 0, and the clamped value is also what gets persisted.
        val p = percent.coerceIn(0, 100)
        map[timestamp] = p
        context?.let {
            ChatTransferPersister.upsert(
                it,
                timestamp = timestamp,
                kind = "download",
                percent = p,
                totalBytes = sizeMap[timestamp] ?: -1L,
                isPaused = cancelMap[timestamp] == true
            )
        }
    }

    // Only positive sizes are kept in memory; the given size is persisted as-is.
    fun setSize(timestamp: Long, totalBytes: Long, context: Context? = null) {
        // A later 0 or -1 therefore leaves an earlier known size in memory.
        if (totalBytes > 0L) {
            sizeMap[timestamp] = totalBytes
        }
        context?.let {
            ChatTransferPersister.upsert(
                it,
                timestamp = timestamp,
                kind = "download",
                percent = map[timestamp] ?: 0,
                totalBytes = totalBytes,
                isPaused = cancelMap[timestamp] == true
            )
        }
    }

    fun cancel(timestamp: Long, context: Context? = null) {
        // Percent and size stay in memory, so the stored row keeps where the download stopped.
        cancelMap[timestamp] = true
        context?.let {
            ChatTransferPersister.upsert(
                it,
                timestamp = timestamp,
                kind = "download",
                percent = map[timestamp] ?: 0,
                totalBytes = sizeMap[timestamp] ?: -1L,
                isPaused = true
            )
        }
    }

    fun isCancelled(timestamp: Long) = cancelMap[timestamp] == true

    fun resume(timestamp: Long, context: Context? = null) {
        // A removed key reads as not cancelled, the same as one never cancelled.
        cancelMap.remove(timestamp)
        context?.let {
            ChatTransferPersister.upsert(
                it,
                timestamp = timestamp,
                kind = "download",
                percent = map[timestamp] ?: 0,
                totalBytes = sizeMap[timestamp] ?: -1L,
                isPaused = false
            )
        }
    }

    fun clear(timestamp: Long, context: Context? = null) {
        // After clear, a new set starts with no known size and no cancel flag.
        map.remove(timestamp)
        sizeMap.remove(timestamp)
        cancelMap.remove(timestamp)
        context?.let {
            ChatTransferPersister.delete(it, timestamp)
        }
    }

    fun get(timestamp: Long): Int? = map[timestamp]

    fun getSize(timestamp: Long): Long? = sizeMap[timestamp]

    /**
     * Rebuilds the in-memory download state from the stored [ChatTransferProgressEntity] rows.
     * Every restored download is marked cancelled, and any stored metadata is turned back
     * into a [PendingChatDownload] in [ChatTransferScope.pendingDownloads].
     */
    suspend fun loadFromDb(context: android.content.Context) {
        try {
            val dao = net.evlania.dubaiapp.data.database.AppDatabase
                .getInstance(context).chatTransferProgressDao()
            dao.getAllByKind("download").forEach { entity ->
                map[entity.messageTimestamp] = entity.percent
                // Same rule as setSize: non-positive sizes such as the -1 placeholder are not
                // loaded.
                if (entity.totalBytes > 0) {
                    sizeMap[entity.messageTimestamp] = entity.totalBytes
                }
                // Marked cancelled only in memory; the stored rows are not rewritten here.
                cancelMap[entity.messageTimestamp] = true
                // Rows without metadata, or whose JSON does not rebuild, keep their progress but
                // get no pending download.
                entity.metadataJson?.let { raw ->
                    PendingChatDownload.fromJson(raw)?.let { rebuilt ->
                        ChatTransferScope.pendingDownloads[entity.messageTimestamp] = rebuilt
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure ends the load, and rows read before it stay in the maps.
            android.util.Log.w("ChatTransfer", "loadFromDb (download) failed: ${e.message}")
        }
    }
}
