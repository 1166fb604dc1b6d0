/*
 * Records chat transfer progress rows keyed by timestamp, from calls that return at once. Each
 * method ignores non-positive timestamps, then launches the database work on a shared scope that
 * runs one task at a time. Failures are logged and never reach the caller, and percent is clamped
 * to 0..100 before storing.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import net.evlania.dubaiapp.data.database.AppDatabase

object ChatTransferPersister {
    // Single-threaded IO dispatcher so database writes run in order
    private val dispatcher = Dispatchers.IO.limitedParallelism(1)
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope and every later write.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)

    fun upsert(
        context: Context,
        timestamp: Long,
        kind: String,
        percent: Int,
        totalBytes: Long,
        isPaused: Boolean
    ) {
        // Rejected before any coroutine starts, so nothing is queued or logged.
        if (timestamp <= 0) return
        scope.launch {
            try {
                val dao = AppDatabase.getInstance(context).chatTransferProgressDao()
                // An existing row gets only its progress fields updated, which keeps its kind and
                // metadata. A new row starts with null metadata.
                val existing = dao.getByTimestamp(timestamp)
                if (existing != null) {
                    dao.updateProgress(timestamp, percent.coerceIn(0, 100), totalBytes, isPaused)
                } else {
                    dao.upsert(ChatTransferProgressEntity(timestamp, kind, percent.coerceIn(0, 100), totalBytes, isPaused, metadataJson = null))
                }
            } catch (e: Exception) {
                Log.w("ChatTransfer", "DB upsert failed: ${e.message}")
            }
        }
    }

    /**
     * Runs on the same one-at-a-time scope as the upserts, so it never overlaps them.
     */
    fun delete(context: Context, timestamp: Long) {
        if (timestamp <= 0) return
        scope.launch {
            try {
                val dao = AppDatabase.getInstance(context).chatTransferProgressDao()
                dao.deleteByTimestamp(timestamp)
            } catch (e: Exception) {
                Log.w("ChatTransfer", "DB delete failed: ${e.message}")
            }
        }
    }
/**
 * Skips the existence check and hands a full entity to dao.upsert, so kind and metadataJson are
 * written too, even when null.
 */
fun upsertWithMetadata(
        context: Context,
        timestamp: Long,
        kind: String,
        percent: Int,
        totalBytes: Long,
        isPaused: Boolean,
        metadataJson: String?
    ) {
        if (timestamp <= 0) return
        scope.launch {
            try {
                val dao = AppDatabase.getInstance(context).chatTransferProgressDao()
                dao.upsert(ChatTransferProgressEntity(
                    timestamp, kind, percent.coerceIn(0, 100), totalBytes, isPaused, metadataJson = metadataJson
                ))
            } catch (e: Exception) {
                Log.w("ChatTransfer", "DB upsertWithMetadata failed: ${e.message}")
            }
        }
    }
}
