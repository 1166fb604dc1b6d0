/*
 * Saves a video file's absolute path to the chat message row matched by the message's timestamp.
 */
package net.evlania.dubaiapp

import android.content.Context
import java.io.File
import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun updateLocalVideoPath(
    file: File,
    message: ChatMessage,
    context: Context
) {
    val db = AppDatabase.getInstance(context)
    val dao = db.chatMessageDao()
    dao.updateLocalVideoPath(message.timestamp, file.absolutePath)
}
