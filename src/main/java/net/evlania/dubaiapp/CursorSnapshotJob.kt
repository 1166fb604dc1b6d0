/*
 * Returns every chat sync cursor row. If the cursor table is empty, it first fills the table from
 * chat messages.
 */
package net.evlania.dubaiapp

import android.util.Log

import net.evlania.dubaiapp.data.model.ChatSyncCursorEntity

suspend fun cursorSnapshotJob(service: WebSocketService): List<ChatSyncCursorEntity> {
    try {
        // اگه جدول cursor هنوز خالی بود، از chat_messages پرش کن
        if (service.db.chatSyncCursorDao().count() == 0) {
            service.db.chatSyncCursorDao().backfillFromChatMessages()
            Log.d(service.TAG, "🔄 cursor backfill انجام شد")
        }

        val list = service.db.chatSyncCursorDao().getAll()
        Log.d(service.TAG, "📸 cursor snapshot گرفته شد — ${list.size} چت")
        return list
    } catch (e: Exception) {
        Log.e(service.TAG, "snapshot failed: ${e.message}")
        // Any failure, in the backfill or in the read, is logged and returns an empty list, so
        // callers cannot tell a failure apart from having no chats.
        return emptyList()
    }
}
