/*
 * Stores a downloaded video's absolute file path on the chat message matched by timestamp, through
 * the app database's chat message DAO.
 */
package net.evlania.dubaiapp

import android.content.Context
import java.io.File
import net.evlania.dubaiapp.data.database.AppDatabase

internal class ChunkedDownloadVideoPathUpdate(
    private val context: Context,
    private val timestamp: Long,
    private val targetFile: File
) {
    suspend operator fun invoke() {
        val db = AppDatabase.getInstance(context)
        db.chatMessageDao().updateLocalVideoPath(timestamp, targetFile.absolutePath)
    }
}
