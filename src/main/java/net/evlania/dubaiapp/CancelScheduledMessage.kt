/*
 * Requests cancellation of a scheduled chat message: builds a JSON request, stores it as a pending
 * action, then sends it over the active WebSocket.
 */
package net.evlania.dubaiapp

suspend fun cancelScheduledMessage(cancelCtx: android.content.Context, message: ChatMessage) {
    try {
        val dao = net.evlania.dubaiapp.data.database.AppDatabase.getInstance(cancelCtx)
        val mobile = dao.userProfileDao().getMobileNumber().orEmpty()
        val json = org.json.JSONObject()
        json.put("type", "cancel_scheduled")
        json.put("messageId", message.messageId)
        json.put("sender", mobile)
        val payload = json.toString()
        // The request is stored first, so it stays in the database whenever no socket exists or
        // send returns false.
        val actionId = dao.pendingActionDao().insert(
            net.evlania.dubaiapp.data.model.PendingActionEntity(actionJson = payload)
        )
        val sent = net.evlania.dubaiapp.WebSocketService.getActiveSocket()?.send(payload) ?: false
        if (sent) dao.pendingActionDao().delete(actionId)
        android.util.Log.d("CancelSched", "📅 درخواست لغو زمان‌بندی ${message.messageId} (sent=$sent)")
    } catch (e: Exception) {
        // Errors are only logged and never rethrown.
        android.util.Log.e("CancelSched", "❌ خطا در لغو زمان‌بندی: ${e.message}")
    }
}
