/*
 * Copies a shared content URI into app storage and records it as an outgoing chat message in the
 * Room database. Images take their own path: they are copied under
 * filesDir/Chat/<username>_<usermobile>/images, compressed by ImageProcessor, and stored as a
 * saved message with no upload. Other files may first go through HDR-video compression, which the
 * user must accept. They then get a local copy in a per-type folder and a message in sending state
 * whose text points at a server download URL. An upload is started through startChatUpload.
 * Exceptions are logged and end the share.
 */
package net.evlania.dubaiapp

import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ChatMessageEntity

/**
 * Keeps only the text after the last slash, so a provider's display name cannot steer the copy
 * into another directory; "a/b/c.pdf" gives "c.pdf", while "", "." or "x/.." give the fallback.
 */
private fun baseFileName(name: String, fallback: String): String {
    val base = name.substringAfterLast('/')
    return if (base.isEmpty() || base == "." || base == "..") fallback else base
}

/** Returns File(dir, name), or a numbered variant of it when that one already holds data. */
private fun freeLocalFile(dir: File, name: String): File {
    // For "report.pdf" the stem is "report" and the extension ".pdf"; for "archive.tar.gz" they
    // are "archive.tar" and ".gz"; for "README" the stem is the whole name and the extension is
    // empty.
    val stem = name.substringBeforeLast('.')
    val ext = if (name.contains('.')) "." + name.substringAfterLast('.') else ""
    var file = File(dir, name)
    var n = 1
    // Empty files count as free and are overwritten; otherwise "report_1.pdf", "report_2.pdf" and
    // so on are tried until one is missing or empty.
    while (file.exists() && file.length() > 0L) {
        file = File(dir, "${stem}_$n$ext")
        n++
    }
    return file
}

suspend fun handleSharedFile(
    sharedUri: String,
    activity: ChatActivity,
    sharedMimeType: String,
    username: String,
    usermobile: String,
    db: AppDatabase,
    uniqueId: String,
    title: String,
    description: String,
    coverPath: String
) {
    try {
        val uri = android.net.Uri.parse(sharedUri)
        // The same millisecond value is the message timestamp and, for non-image files, the key
        // passed to ChatUploadProgress and PendingChatUpload.
        val uploadTime = System.currentTimeMillis()

        // بدست آوردن اطلاعات فایل
        var originalName = "shared_file"
        activity.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val nameIndex = cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
                // A null display name, or a missing column, keeps "shared_file"; a non-null name
                // is cut down by baseFileName.
                if (nameIndex >= 0) originalName = cursor.getString(nameIndex)?.let { baseFileName(it, originalName) } ?: originalName
            }
        }

        // تعیین نوع فایل
        val mimeType = if (sharedMimeType.isNotEmpty()) {
            // The caller's type wins; the resolver is asked only when it is empty, and an unknown
            // type becomes "", which later routes the file to the documents folder.
            sharedMimeType
        } else {
            activity.contentResolver.getType(uri) ?: ""
        }

        // -------- عکس --------
        if (mimeType.startsWith("image/")) {
            val appFolder = File(activity.filesDir, "Chat")
            appFolder.mkdirs()
            val userFolder = File(appFolder, "${username}_${usermobile}")
            userFolder.mkdirs()
            val imagesFolder = File(userFolder, "images")
            imagesFolder.mkdirs()

            // The timestamp has one-second resolution, so a unique suffix is added to keep images
            // shared in the same second apart.
            val fileName = "IMG_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())}_"
            // The file is created empty here, so the length check below tells whether any bytes
            // were actually copied.
            val localFile = File.createTempFile(fileName, ".jpg", imagesFolder)

            activity.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(localFile).use { output ->
                    input.copyTo(output)
                }
            }

            if (localFile.exists() && localFile.length() > 0) {
                // A message is stored only when compression reports success; otherwise nothing is
                // inserted.
                val compressedSuccess = ImageProcessor.compressToFile(localFile)
                if (compressedSuccess) {
                    // پیام لوکال برای نمایش سریع
                    val userProfile = db.userProfileDao().getMobileNumber()
                    val mobileri: String = userProfile ?: ""
                    var chatidd = ""
                    if (mobileri.isNotEmpty()) {
                        // Without a stored local mobile number the chat id stays empty.
                        chatidd = resolveChatId(mobileri, chatPeerId(uniqueId, usermobile))
                    }
                    val localMessage = ChatMessageEntity(
                        adId = uniqueId,
                        adTitle = title,
                        adDescription = description,
                        adCoverPath = coverPath,
                        senderName = username,
                        senderMobile = usermobile,
                        conversationMobile = usermobile,
                        chatId = chatidd,
                        message = "",
                        isFromMe = true,
                        timestamp = uploadTime,
                        messageStatus = ChatMessageEntity.MESSAGE_STATUS_SAVED,
                        imagePath = localFile.absolutePath
                    )

                    db.chatMessageDao().insertMessage(localMessage)
                    Log.d("Share", "عکس شیر شده ذخیره شد")
                }
            }
            // Images end here and never reach the upload path below.
            return
        }

        // -------- ویدیو --------
        val isVideo = mimeType.startsWith("video/") || originalName.lowercase(Locale.ROOT).let { it.endsWith(".mp4") || it.endsWith(".mkv") || it.endsWith(".mov") }
        var finalName = originalName
        var finalUri: android.net.Uri = uri

        if (isVideo) {
            val isHdr = isVideoHdr(activity, uri)

            if (isHdr) {
                // Suspends until the dialog is answered; declining abandons the share with no
                // message saved.
                val compressAccepted = HdrDialogState.requestAndAwait()

                if (!compressAccepted) {
                    return
                }

                val compressedUri = compressVideo(activity, uri)
                // When compression yields no URI, the original URI and name are kept and the video
                // is handled uncompressed.
                if (compressedUri != null) {
                    finalName = "compressed_$originalName"
                    finalUri = compressedUri
                }
            }
        }

        val streamBase = ServerConfig.getBaseUrl(activity) + "/Dubai/file_chat"
        val userProfile = db.userProfileDao().getUserProfile()
        val userMobile = userProfile?.mobile ?: ""
        val chatidd = resolveChatId(userMobile, chatPeerId(uniqueId, usermobile))
        // E.g. "<chatId>/documents/clip.mp4"; the path is URL-encoded and appended to the base,
        // and the result is both the link in the message and the upload's download URL.
        val relPath = "$chatidd/documents/$finalName"
        val encodedPath = streamBase + "/" + urlEncodePath(relPath)

        // ذخیره محلی فوری فایلی که کاربر از بیرون به اشتراک گذاشته
        val localImagePathShared: String? = try {
            val typeDir = when {
                // The APK test comes first, so a ".apk" name lands in downloads/apk whatever its
                // type; video is checked before image and audio.
                mimeType == "application/vnd.android.package-archive" ||
                    finalName.endsWith(".apk", true) -> File(activity.filesDir, "downloads/apk").apply { mkdirs() }
                isVideo -> ChatFilePaths.sentVideos(activity)
                mimeType.startsWith("image/") -> ChatFilePaths.sentImages(activity)
                mimeType.startsWith("audio/") -> ChatFilePaths.sentAudio(activity)
                else -> ChatFilePaths.sentDocuments(activity)
            }
            // An existing non-empty file with the same name is kept, and the copy goes to a free name.
            val localSharedFile = freeLocalFile(typeDir, finalName)
            activity.contentResolver.openInputStream(finalUri)?.use { input ->
                FileOutputStream(localSharedFile).use { out -> input.copyTo(out) }
            }
            // Yields null when no stream could be opened or nothing was copied.
            if (localSharedFile.exists() && localSharedFile.length() > 0L) localSharedFile.absolutePath else null
        } catch (e: Exception) {
            android.util.Log.w("ChatActivity", "share local copy failed: ${e.message}")
            null
        }

        val chatMessage = ChatMessageEntity(
            adId = uniqueId,
            adTitle = "",
            adDescription = "",
            adCoverPath = "",
            senderName = username,
            senderMobile = userMobile,
            conversationMobile = chatPeerId(uniqueId, usermobile),
            chatId = chatidd,
            message = buildChatFileAttachmentMessage(encodedPath, finalName, mimeType, "", fileSize = getFileSize(activity, finalUri)),
            isFromMe = true,
            timestamp = uploadTime,
            messageStatus = ChatMessageEntity.MESSAGE_STATUS_SENDING,
            imagePath = localImagePathShared
        )

        // ذخیره در Room
        withContext(kotlinx.coroutines.Dispatchers.Main) {
            // Inserted before the upload starts, so the message shows in sending state while the
            // transfer runs.
            db.chatMessageDao().insertMessage(chatMessage)
        }

        // --- شروع آپلود فایل ---

        ChatUploadProgress.setSize(uploadTime, getFileSize(activity, finalUri), activity)

        // داده‌های مورد نیاز آپلود
        val pendingLocalPath = localImagePathShared ?: if (isVideo) finalUri.getPath() else null
        // For videos without a local copy, the pending upload falls back to the URI's own path as
        // its local file.
        val finalUriString = finalUri.toString()
        // The sender name comes from the stored profile, while the username parameter is used as
        // the receiver's name.
        val senderName = userProfile?.name ?: "" // نام کاربر فعلی

        // فراخوانی آپلود
        startChatUpload(
            activity,
            PendingChatUpload(
                timestamp = uploadTime,
                uriString = finalUriString,
                displayName = finalName,
                mimeType = mimeType,
                senderUsername = senderName,
                senderMobile = userMobile,
                receiverUsername = username,
                receiverMobile = chatPeerId(uniqueId, usermobile),
                isVideoNote = false,
                caption = "",
                downloadUrl = encodedPath,
                localFilePath = pendingLocalPath
            )
        )
    } catch (e: Exception) {
        Log.e("ChatActivity", "Error processing shared file: ${e.message}")
    }
}
