/*
 * Copies images shared into the chat screen into app-private storage and records each one as an
 * outgoing chat message. For each URI string it reads a display name, settles the MIME type,
 * copies the bytes into Chat/<from>_<to>/images under filesDir, compresses the copy with
 * ImageProcessor, then inserts a ChatMessageEntity through the database DAO. All messages from one
 * call derive their timestamps from one base time, and share a group id when more than one URI is
 * given. Errors are handled per item, so one bad URI is logged and skipped without stopping the
 * rest.
 */
package net.evlania.dubaiapp

import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ChatMessageEntity

/**
 * Saves each shared image as a separate ChatMessageEntity with the same groupId
 * so the UI groups them into a collage automatically.
 */
internal suspend fun ChatActivity.saveSharedUris(
    sharedUris: ArrayList<String>,
    sharedMimeType: String,
    fromMobile: String,
    toMobile: String,
    db: AppDatabase,
    uniqueId: String,
    friendTitle: String,
    friendMessage: String,
    friendImagePath: String
) {
    // Give every image in a collage the same groupId → UI groups them automatically.
    val baseTimestamp    = System.currentTimeMillis()
    // A single shared image gets a null group id and is stored as a standalone message; three URIs
    // at base time 1000 would all get the group id "1000".
    val groupId: String? = if (sharedUris.size > 1) baseTimestamp.toString() else null

    sharedUris.forEachIndexed { index, uriStr ->
        try {
            // The index offsets each message time by 50 ms, so the third image (index 2) is
            // stamped base + 100.
            val sharedUri  = Uri.parse(uriStr)
            // Slight timestamp increment so each image in a BATCH has a distinct key
            val msgTimestamp = baseTimestamp + index * 50L

            // ── Resolve display name ─────────────────────────────────────────────
            var fileName = "shared_file_$index"
            // The name stays "shared_file_<index>" if the query returns no cursor or no row, lacks
            // the column, or holds null there.
            contentResolver.query(sharedUri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val nameIdx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (nameIdx >= 0) fileName = cursor.getString(nameIdx) ?: fileName
                }
            }

            // The MIME type passed with the share applies to every URI; the resolver is asked only
            // when it is empty, and an unknown type becomes "" and falls into the skip branch.
            val mimeType = sharedMimeType.ifEmpty { contentResolver.getType(sharedUri) ?: "" }

            var imagePath: String? = null

            when {
                mimeType.startsWith("image/") -> {
                    val root = java.io.File(filesDir, "Chat")
                    root.mkdirs()
                    // Each sender/recipient pair gets its own folder, and the chained mkdirs calls
                    // create any missing level.
                    val userFolder = java.io.File(root, "${fromMobile}_${toMobile}")
                    userFolder.mkdirs()
                    val imageFolder = java.io.File(userFolder, "images")
                    imageFolder.mkdirs()
                    // The millisecond timestamp plus the index keeps names distinct within a
                    // batch, and the extension is .jpg whatever the source format.
                    val fileName2   = "IMG_${SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date(msgTimestamp))}_$index.jpg"
                    val destImage   = java.io.File(imageFolder, fileName2)

                    contentResolver.openInputStream(sharedUri)?.use { input ->
                        FileOutputStream(destImage).use { output -> input.copyTo(output) }
                    }
                    // If the stream could not be opened or copied nothing, the item is skipped and
                    // no message is inserted.
                    if (!destImage.exists() || destImage.length() <= 0L) return@forEachIndexed
                    // A failed compression also skips the item without inserting a message.
                    if (!ImageProcessor.compressToFile(destImage)) return@forEachIndexed
                    imagePath = destImage.absolutePath
                }
                else -> {
                    // Non-image URI — skip silently
                    return@forEachIndexed
                }
            }

            // ── Build and insert the message entity ──────────────────────────────
            val storedMobile = db.userProfileDao().getMobileNumber() ?: ""
            // The chat id is resolved only when the profile holds a mobile number; otherwise it is
            // empty, and senderMobile falls back to toMobile.
            val chatId = if (storedMobile.isNotEmpty()) {
                resolveChatId(storedMobile, chatPeerId(uniqueId, toMobile))
            } else ""

            val entity = ChatMessageEntity(
                adId               = uniqueId,
                adTitle            = friendTitle,
                adDescription      = friendMessage,
                adCoverPath        = friendImagePath,
                senderName         = fromMobile,
                senderMobile       = storedMobile.ifEmpty { toMobile },
                conversationMobile = toMobile,
                chatId             = chatId,
                message            = "",
                isFromMe           = true,
                timestamp          = msgTimestamp,
                messageStatus      = 0,
                imagePath          = imagePath,
                imgGroupId         = groupId    // ← ties all shared images as a collage
            )
            db.chatMessageDao().insertMessage(entity)
            Log.d("Share", "✅ عکس #${index + 1} از چند share ذخیره شد groupId=$groupId")

        } catch (e: Exception) {
            // Any exception from parsing, I/O or the DAO ends only this item, and the loop
            // continues with the next URI.
            Log.e("Share", "❌ خطا در عکس #${index + 1}: ${e.message}")
        }
    }
}
