/*
 * A process-wide coroutine scope on Dispatchers.IO, plus two concurrent maps of pending uploads
 * and downloads keyed by Long.
 */
package net.evlania.dubaiapp

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * With SupervisorJob, a failing child coroutine does not cancel its siblings or the scope.
 */
object ChatTransferScope {
    // App-lifetime scope for chat transfers.
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    // Pending upload/download contexts.
    val pendingUploads  = ConcurrentHashMap<Long, PendingChatUpload>()
    val pendingDownloads = ConcurrentHashMap<Long, PendingChatDownload>()
}
