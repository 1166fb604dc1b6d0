package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState
import java.io.File
import net.evlania.dubaiapp.data.database.AppDatabase

/**
 * Deletes the local copy of a view-once image and marks the message as opened in Room.
 */
suspend fun imageDownloaderViewOnceOpen(context: Context,
                                        messageId: String,
                                        imageFile: MutableState<File?>) {
        // A failed delete is swallowed so the message is still marked opened.
        try {
            imageFile.value?.delete()
        } catch (_: Exception) { /* ignore */ }
        // Runs even when no file was present.
        AppDatabase.getInstance(context)
            .chatMessageDao()
            .markViewOnceOpened(messageId)
    }
