package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ChatMessageEntity

object ChatUploadProgress {
    val map: SnapshotStateMap<Long, Int> = mutableStateMapOf()
    // File size in bytes
    val sizeMap: SnapshotStateMap<Long, Long> = mutableStateMapOf()
    // Messages whose upload is cancelled or paused
    val cancelMap: SnapshotStateMap<Long, Boolean> = mutableStateMapOf()

    fun set(timestamp: Long, percent: Int, context: Context? = null) {
        // Out-of-range values are pinned, e.g. 150 becomes 100 and -5 becomes 0.
        val clamped = percent.coerceIn(0, 100)
        map[timestamp] = clamped
        // Persist progress to Room together with the current cancel flag
        val ctx = context ?: return
        ChatTransferPersister.upsert(ctx, timestamp, "upload",
            clamped, sizeMap[timestamp] ?: -1L, cancelMap[timestamp] == true)
    }

    fun setSize(timestamp: Long, totalBytes: Long, context: Context? = null) {
        // Only a positive size is kept in memory; zero or negative leaves any earlier size.
        if (totalBytes > 0) sizeMap[timestamp] = totalBytes
        val ctx = context ?: return
        ChatTransferPersister.upsert(ctx, timestamp, "upload",
            map[timestamp] ?: 0, totalBytes, cancelMap[timestamp] == true)
    }

    /** Mark as cancelled and persist the flag. */
    fun cancel(timestamp: Long, context: Context? = null) {
        cancelMap[timestamp] = true
        val ctx = context ?: return
        ChatTransferPersister.upsert(ctx, timestamp, "upload",
            map[timestamp] ?: 0, sizeMap[timestamp] ?: -1L, isPaused = true)
    }

    /** Clear the cancel flag and persist it. */
    fun resume(timestamp: Long, context: Context? = null) {
        cancelMap.remove(timestamp)
        val ctx = context ?: return
        ChatTransferPersister.upsert(ctx, timestamp, "upload",
            map[timestamp] ?: 0, sizeMap[timestamp] ?: -1L, isPaused = false)
    }

    /**
     * A timestamp with no entry counts as not cancelled.
     */
    fun isCancelled(timestamp: Long): Boolean = cancelMap[timestamp] == true

    fun clear(timestamp: Long, context: Context? = null) {
        map.remove(timestamp)
        sizeMap.remove(timestamp)
        cancelMap.remove(timestamp)
        // With no context the persisted row survives and is reloaded on the next loadFromDb.
        context?.let { ChatTransferPersister.delete(it, timestamp) }
    }

    fun get(timestamp: Long): Int? = map[timestamp]
    fun getSize(timestamp: Long): Long? = sizeMap[timestamp]

    /**
     * Load persisted upload progress (incl. PendingChatUpload metadata) from Room.
     *
     * Every persisted upload row is paused first and flagged as cancelled in memory.
     * Unfinished uploads get their message status set to 1; for messages still in
     * status 1 without a server hash, a recovery attempt is launched on the IO dispatcher.
     */
    suspend fun loadFromDb(context: Context) {
        try {
            val dao = AppDatabase.getInstance(context).chatTransferProgressDao()
            // Pause every surviving upload row before revealing the rows to the UI
            dao.markAllPaused()
            val rows = dao.getAllByKind("upload")
            val messageDao = AppDatabase.getInstance(context).chatMessageDao()
            for (row in rows) {
                val ts = row.messageTimestamp
                map[ts] = row.percent
                if (row.totalBytes > 0) sizeMap[ts] = row.totalBytes
                // Persisted rows are treated as paused
                cancelMap[ts] = true
                row.metadataJson?.let { json ->
                    PendingChatUpload.fromJson(json)?.let { pending ->
                        ChatTransferScope.pendingUploads[ts] = pending
                    }
                }
                // Only rows below 100 percent mark their message as status 1; a per-row failure is
                // ignored so the remaining rows still load.
                if (row.percent < 100) {
                    try {
                        messageDao.updateMessageStatus(ts, ChatMessageEntity.MESSAGE_STATUS_SENDING)
                    } catch (_: Exception) {
                    }
                }
            }
            // The second pass runs only after every row's metadata is in pendingUploads and every
            // unfinished message is set to status 1, so the checks below see the updated state.
            for (row in rows) {
                // Rows whose metadata was absent or failed to parse cannot be recovered and are
                // skipped.
                val pending = ChatTransferScope.pendingUploads[row.messageTimestamp] ?: continue
                val message = try {
                    messageDao.getMessageByTimestamp(row.messageTimestamp)
                } catch (_: Exception) {
                    null
                }
                // Only messages still in progress and not yet confirmed by the server
                if (message != null && message.messageStatus == ChatMessageEntity.MESSAGE_STATUS_SENDING && message.fileServerSha256.isNullOrBlank()) {
                    // Each recovery runs in its own coroutine with its own catch, so one failing
                    // message does not stop the others.
                    ChatTransferScope.scope.launch(Dispatchers.IO) {
                        try {
                            tryRecoverStuckChatUpload(context, pending)
                        } catch (_: Exception) {
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.w("ChatTransfer", "loadFromDb (upload) failed: ${e.message}")
        }
    }
}
