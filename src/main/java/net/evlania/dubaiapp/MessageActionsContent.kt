/*
 * Builds the callbacks for one chat message and hands them to ChatSingleMessageActionsColumn.
 * Reply, edit and share go to separate action objects that share this message's selection state,
 * while download, forward and delete are written inline. Download derives a URL, a file name and a
 * public folder from the message content. It then uses the chunked, hash-checked download when the
 * attachment carries all its metadata, and DownloadManager otherwise. Every callback is wrapped in
 * remember, so it is rebuilt only when its keys change.
 */
package net.evlania.dubaiapp

import android.app.DownloadManager
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import java.net.URLDecoder

import kotlinx.coroutines.CoroutineScope

/**
 * اکشن‌های یک پیام را می‌سازد و به [ChatSingleMessageActionsColumn] می‌دهد.
 */
class MessageActionsContent(
    private val message: ChatMessage,
    private val context: Context,
    private val scope: CoroutineScope,
    private val replyingToMessage: MutableState<ChatMessage?>,
    private val selectedMessages: MutableState<Set<Long>>,
    private val isSelectionMode: MutableState<Boolean>,
    private val editingMessage: MutableState<ChatMessage?>,
    private val showDeleteDialog: MutableState<Boolean>,
) {
    /**
     * Keeps only the last segment after either slash kind, e.g. "a/b\\c.png" gives "c.png". A
     * blank result, ".", or ".." falls back to the message timestamp as text.
     */
    private fun fileNameOnly(name: String): String {
        val base = name.substringAfterLast('/').substringAfterLast('\\')
        return if (base.isBlank() || base == "." || base == "..") message.timestamp.toString() else base
    }

    /**
     * Composable because the callbacks are created through remember, which needs a composition.
     */
    @Composable
    operator fun invoke() {
                ChatSingleMessageActionsColumn(
                    message = message,
                    onReply = remember(message) {
                        // Keyed only on message, so the cached action keeps the MutableState
                        // holders it captured the first time.
                        ReplyOrSelectAction(
                            message = message,
                            replyingToMessage = replyingToMessage,
                            selectedMessages = selectedMessages,
                            isSelectionMode = isSelectionMode
                        )
                    },
                    onEdit = remember(message) {
                        EditOrSelectAction(
                            message = message,
                            editingMessage = editingMessage,
                            selectedMessages = selectedMessages,
                            isSelectionMode = isSelectionMode
                        )
                    },
                    onShare = remember(message, context) {
                        ShareMessageAction(
                            message = message,
                            context = context,
                            selectedMessages = selectedMessages,
                            isSelectionMode = isSelectionMode
                        )
                    },
                    onDownload = remember(message, scope, context) {
                        {
                        // ── ۱) استخراج متادیتا ─────────────────────────────────────────
                        val att          = parseChatFileAttachment(message.content)
                        // Without parsed attachment metadata, the first line of the trimmed
                        // content is treated as the URL.
                        val rawUrl       = att?.url ?: message.content.trim().substringBefore("\n")
                        // If encoding throws, the raw URL is used unchanged, so the download still
                        // proceeds.
                        val safeUrl      = try { ChatActivity.encodeFileUrl(rawUrl) } catch (e: Exception) { rawUrl }
                        // Decoding can reintroduce slashes, e.g. "a%2F..%2Fb" decodes to "a/../b",
                        // which fileNameOnly cuts to "b". A malformed escape falls back to the
                        // undecoded last segment.
                        val displayName  = fileNameOnly(try {
                            URLDecoder.decode(safeUrl.substringAfterLast("/"), "UTF-8")
                        } catch (e: Exception) { safeUrl.substringAfterLast("/") })
                        // Takes the text after the last dot, lowercased, so "photo.JPG" gives
                        // "jpg". A name without a dot gives "", which lands in the Downloads
                        // branch below.
                        val ext          = displayName.substringAfterLast('.', "").lowercase()
                        // Chooses the shared public folder by extension, and any unlisted type
                        // goes to Downloads.
                        val targetDir    = when (ext) {
                            "jpg","jpeg","png","webp","heic","gif","bmp" -> Environment.DIRECTORY_PICTURES
                            "mp4","mkv","mov","avi","webm","3gp","m4v"   -> Environment.DIRECTORY_MOVIES
                            "mp3","aac","m4a","ogg","wav","flac"         -> Environment.DIRECTORY_MUSIC
                            else                                         -> Environment.DIRECTORY_DOWNLOADS
                        }

                        Log.d("ChatDL", "▶️ onDownload — ts=${message.timestamp}")
                        Log.d("ChatDL", "    rawUrl=$rawUrl")
                        Log.d("ChatDL", "    safeUrl=$safeUrl")
                        Log.d("ChatDL", "    displayName=$displayName  ext=$ext  targetDir=$targetDir")
                        // Logs only prefixes of the hash and paths, 16 and 40 characters, to keep
                        // the log line short.
                        Log.d("ChatDL", "    attachment=${att?.let { "{sha256=${it.sha256.take(16)}..., chunkPath=${it.chunkPath.take(40)}..., manifestPath=${it.manifestPath.take(40)}..., fileSize=${it.fileSize}}" } ?: "null"}")

                        // All three fields must be non-blank; a single blank one sends the file
                        // through DownloadManager without hash checking.
                        val hasVerifiedChunkedMetadata =
                            att != null &&
                                att.sha256.isNotBlank() &&
                                att.chunkPath.isNotBlank() &&
                                att.manifestPath.isNotBlank()

                        if (hasVerifiedChunkedMetadata) {
                            // ── ۲‑الف) دانلود chunked با تأیید SHA‑256 ────────────────
                            Log.d("ChatDL", "    → chunked verified path")
                            // att is non-null here because the condition above already checked it.
                            startChatDownload(
                                scope             = scope,
                                context           = context,
                                attachment        = att!!,
                                displayName       = displayName,
                                targetPublicDir   = targetDir,
                                timestamp         = message.timestamp,
                            )
                        } else {
                            // ── ۲‑ب) DownloadManager ──
                            Log.d("ChatDL", "    → DownloadManager fallback (no chunked metadata)")
                            // Any exception from the service lookup, request building or enqueue
                            // is caught and shown as an error status instead of ending the
                            // callback.
                            try {
                                val dm    = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                                // Saves to an OnpChat subfolder of the chosen folder, e.g.
                                // Pictures/OnpChat/photo.jpg, and notifies both while running and
                                // when done.
                                val dmId  = dm.enqueue(
                                    DownloadManager.Request(Uri.parse(safeUrl))
                                        .setTitle(displayName)
                                        .setNotificationVisibility(
                                            DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                                        )
                                        .setDestinationInExternalPublicDir(targetDir, "OnpChat/$displayName")
                                        .setAllowedOverMetered(true)
                                        .setAllowedOverRoaming(true)
                                )
                                Log.d("ChatDL", "    ✅ DM enqueue id=$dmId")
                                // The returned download id is registered with ChatDownloadTracker
                                // together with the context.
                                ChatDownloadTracker.track(context, dmId)
                                ChatStatusBar.showTransient("دانلود شروع شد")
                            } catch (e: Exception) {
                                Log.e("ChatDL", "❌ DM enqueue failed: ${e.message}", e)
                                ChatStatusBar.showTransient(
                                    "خطا در دانلود: ${e.message ?: "نامشخص"}",
                                    isError = true
                                )
                            }
                        }

                        // Runs after either branch, success or failure, so a download always
                        // clears the selection and leaves selection mode.
                        selectedMessages.value = emptySet()
                        isSelectionMode.value = false
                        }
                    },
                    onForward = remember(message, context) {
                        {
                        // Records only the timestamp as the forward target, then finishes the
                        // screen. If the context is not an Activity, the screen stays open.
                        ChatActivity.Companion.setForwardMessage(message.timestamp)
                        (context as? Activity)?.finish()
                        }
                    },
                    onDelete = remember { { showDeleteDialog.value = true } }
                )
    }
}
