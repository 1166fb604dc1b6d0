package net.evlania.dubaiapp

import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap

// Upload progress (0-100) per upload id, held in observable state maps.
@Stable
object StatusUploadProgress {
    val map = mutableStateMapOf<Long, Int>()
    /**
     * Out-of-range values are clamped, e.g. 130 becomes 100 and -5 becomes 0.
     */
    fun set(uploadId: Long, percent: Int) { map[uploadId] = percent.coerceIn(0, 100) }
    fun get(uploadId: Long): Int? = map[uploadId]
    /**
     * Drops the id from all four maps at once; clearCompression resets only compression progress.
     */
    fun clear(uploadId: Long) { map.remove(uploadId); sizeMap.remove(uploadId); cancelMap.remove(uploadId); compressionMap.remove(uploadId) }

    // Total bytes of the upload; only positive sizes are stored (absent = unknown).
    val sizeMap = mutableStateMapOf<Long, Long>()
    /**
     * A zero or negative size is ignored, so any earlier size for the id stays.
     */
    fun setSize(uploadId: Long, totalBytes: Long) { if (totalBytes > 0) sizeMap[uploadId] = totalBytes }
    fun getSize(uploadId: Long): Long? = sizeMap[uploadId]

    // Cancellation flags per upload id.
    private val cancelMap = mutableStateMapOf<Long, Boolean>()
    fun cancel(uploadId: Long) { cancelMap[uploadId] = true }
    /**
     * A missing flag reads as not cancelled; once set, it stays until clear.
     */
    fun isCancelled(uploadId: Long): Boolean = cancelMap[uploadId] == true

    // Compression progress (0-100), tracked separately from the upload progress.
    val compressionMap = mutableStateMapOf<Long, Int>()
    fun setCompression(uploadId: Long, percent: Int) { compressionMap[uploadId] = percent.coerceIn(0, 100) }
    fun getCompression(uploadId: Long): Int? = compressionMap[uploadId]
    fun clearCompression(uploadId: Long) { compressionMap.remove(uploadId) }
}
