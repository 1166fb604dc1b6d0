/*
 * Shares the chosen chat messages by sorting each one into an image, a text or a file that is
 * shared on its own. Local image paths and base64 image content become FileProvider URIs in one
 * list, and plain content is trimmed into a text list. Server file attachments are first looked
 * for locally (the message's saved path, the audio track record, then the download folders) and
 * otherwise downloaded into the cache. Each one is then passed to sendFile on the main thread.
 * After the loop, the collected images and texts go to shareToChat together; the file and network
 * work runs on the caller's dispatcher.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.net.Uri
import android.util.Base64
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase

/**
 * Keeps only the last path segment, so a name taken from a message or URL cannot leave the folder
 * it is joined to; for example, "a/b/report.pdf" becomes "report.pdf". Empty, "." and ".." throw
 * IllegalArgumentException, which the attachment branch's catch turns into a text fallback.
 */
private fun baseFileName(name: String): String {
    val base = File(name).name
    require(base.isNotEmpty() && base != "." && base != "..") { "Invalid file name" }
    return base
}

suspend fun shareSelectedMessages(
    selectedShareMessages: List<ChatMessage>,
    context: Context
) {
    // Images and texts are collected across all messages and shared in one call at the end, unlike
    // attachments, which are sent one at a time.
    val imageUris = ArrayList<Uri>()
    val textItems = ArrayList<String>()

    for (msg in selectedShareMessages) {
        // --- عکس محلی ---
        if (msg.imagePath != null && File(msg.imagePath!!).exists()) {
            Log.d("Share", "📁 imagePath: ${msg.imagePath}")
            imageUris.add(
                FileProvider.getUriForFile(context, "${context.packageName}.provider",
                    File(msg.imagePath!!)
                )
            )
        // --- عکس base64 ---
        } else if (msg.content.startsWith("/9j/")) {
            Log.d("Share", "🔢 base64 → temp file ts=${msg.timestamp}")
            // The name comes from the timestamp, so two messages with the same timestamp write to
            // the same cache file.
            val tempFile = File(context.cacheDir, "share_${msg.timestamp}.jpg")
            tempFile.writeBytes(Base64.decode(msg.content, 0))
            imageUris.add(
                FileProvider.getUriForFile(context, "${context.packageName}.provider", tempFile)
            )
        // --- فایل‌های اتصال (/Dubai/file_chat/ یا صوت/ویدئو/PDF) ---
        } else if (
            msg.content.contains("/Dubai/file_chat/") ||
            msg.content.contains("\"type\":\"chat_file\"")
        ) {
            // فایل از سرور - download و share
            val attachment = parseChatFileAttachment(msg.content)
            // When the content does not parse as an attachment, the whole trimmed content is used
            // as the URL.
            val rawUrl = attachment?.url ?: msg.content.trim()
            val fileNameFromMessage = attachment?.fileName
                ?.takeIf { it.isNotBlank() }
            try {
                val fullUrl = ChatActivity.encodeFileUrl(rawUrl)
                // A non-blank name from the attachment wins; otherwise the URL-decoded last URL
                // segment is used, for example ".../my%20doc.pdf" gives "my doc.pdf".
                val fileName = baseFileName(
                    fileNameFromMessage ?: URLDecoder.decode(rawUrl.substringAfterLast("/"), "UTF-8")
                )


                // ✅ ابتدا در فایل‌های محلی چک کن (ویدئوهای دانلود شده)
                // 1️⃣ اول: لوکال — صوت / ویدئو / عکس / apk
                var localFileForShare: File? = null

                // اول مسیر local ذخیره شده در msg
                val localFromMsg = msg.localVideoPath?.let { File(it) }
                    ?.takeIf { it.exists() && it.length() > 0 }

                // Local lookup order is the message's saved path, then the audio track record,
                // then the download folders; the first non-empty file found stops the search.
                if (localFromMsg != null) {
                    localFileForShare = localFromMsg
                }

                // بعد localPath در AudioTrackEntity
                if (localFileForShare == null) {
                    val dbTrack = try {
                        // The track is looked up by the raw URL, and any database error is treated
                        // the same as no record.
                        AppDatabase.getInstance(context).audioTrackDao().getTrack(rawUrl)
                    } catch (e: Exception) { null }

                    if (dbTrack?.localPath != null) {
                        val f = File(dbTrack.localPath)
                        if (f.exists() && f.length() > 0) localFileForShare = f
                    }
                }

                // بعد فولدرهای دانلود
                if (localFileForShare == null) {
                    val downloadDirs = listOf(
                        "downloads/videos",
                        "downloads/images",
                        "downloads/apk"
                    )

                    for (dir in downloadDirs) {
                        // Only the three listed subfolders of filesDir are checked, by exact file
                        // name.
                        val f = File(File(context.filesDir, dir), fileName)
                        if (f.exists() && f.length() > 0) {
                            localFileForShare = f
                            break
                        }
                    }
                }

                // 2️⃣ اگر لوکال پیدا نشد → دانلود از سرور
                val shareFile: File = localFileForShare ?: run {
                    val cacheFile = File(context.cacheDir, fileName)

                    // A fresh cache download replaces any earlier cache file with the same name.
                    val conn = (URL(fullUrl).openConnection() as HttpURLConnection).apply {
                        connectTimeout = 15_000
                        readTimeout = 30_000
                        val token = authTokenBlocking(context)
                        // With an empty token the request goes out without an Authorization
                        // header.
                        if (token.isNotEmpty()) setRequestProperty("Authorization", "Bearer $token")
                    }

                    try {
                        conn.inputStream.use { `in` ->
                            FileOutputStream(cacheFile).use { out ->
                                `in`.copyTo(out)
                            }
                        }
                    } finally {
                        // The connection is closed whether or not the copy succeeds.
                        conn.disconnect()
                    }

                    cacheFile
                }

                // ✅ اطمینان از اینکه shareFile اسم درست داره
                var fileForShare: File = if (localFileForShare == null || shareFile.name == fileName) {
                    shareFile
                } else {
                    // اگر اسم درست نداره، کپی کن
                    val renamedFile = File(context.cacheDir, fileName)
                    // The copy is skipped when a cache file of the same size already exists, so
                    // sharing the same 2048-byte local video twice reuses the first copy.
                    if (!renamedFile.exists() || renamedFile.length() != shareFile.length()) {
                        shareFile.copyTo(renamedFile, overwrite = true)
                    }
                    renamedFile
                }

                if (localFileForShare != null) {
                    Log.d("Share", "📎 share از فایل لوکال: ${shareFile.absolutePath} → ${fileForShare.name}")
                }
// --- تشخیص mime type ---
                val ext = fileName.substringAfterLast('.', "").lowercase()


                // MIME type comes from the attachment, then the platform map, then this table;
                // "clip.MKV" lowercases to "mkv" before the lookups.
                val mimeType = attachment?.mimeType?.takeIf { it.isNotBlank() }
                    ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
                    ?: when (ext) {
                        "jpg", "jpeg", "png", "webp", "gif" -> "image/*"
                        "mp3", "m4a", "ogg", "wav" -> "audio/*"
                        "mp4", "mov", "mkv", "avi" -> "video/*"
                        "pdf" -> "application/pdf"
                        else -> "*/*"
                    }

                val caption = attachment?.caption?.takeIf { it.isNotBlank() }
                val fileUri = FileProvider.getUriForFile(context, "${context.packageName}.provider", fileForShare)

                withContext(Dispatchers.Main) {
                    // Each attachment opens its own share with its caption and name, separate from
                    // the combined image and text share.
                    sendFile(context, mimeType, fileUri, caption, fileName)
                }
                Log.d("Share", "✅ فایل دانلود و share شد: $fileName ($mimeType)")
            } catch (e: Exception) {
                Log.e("Share", "❌ دانلود فایل ناموفق: ${e.message}")
                // On any failure in this branch the encoded URL is shared as text instead.
                textItems.add(ChatActivity.encodeFileUrl(rawUrl))
            }

        } else if (msg.content.isNotEmpty()) {
            // URL مستقیم و بقیه متن‌ها → فقط متن
            textItems.add(msg.content.trim())
        }
    }

    Log.d("Share", "📤 images=${imageUris.size} texts=${textItems.size}")

    withContext(Dispatchers.Main) {
        // This runs even when both lists are empty, for example when every selected message was an
        // attachment.
        shareToChat(imageUris, textItems, context)
    }
}
