/*
 * Handles a WebSocket failure by marking the stored profile offline, closing the socket, waiting,
 * and then opening a new connection, in that order.
 */
package net.evlania.dubaiapp

import android.util.Log
import kotlinx.coroutines.delay

suspend fun handleFailureReconnect(service: WebSocketService, isNetworkError: Boolean) {
    try {
        // به‌روزرسانی وضعیت آنلاین کاربر
        val dao = service.db.userProfileDao()
        dao.updateOnlineStatus(false)
        Log.d(service.TAG, "❌ وضعیت آنلاین => false در onFailure")

        // بستن اتصال WebSocket
        service.closeWebSocket()

        // تأخیر بر اساس نوع خطا
        if (isNetworkError) {
            Log.d(service.TAG, "🌐 خطای شبکه تشخیص داده شد - انتظار طولانی‌تر")
            // A network error waits 30000 ms and any other error waits 15000 ms, so
            // isNetworkError=true doubles the pause.
            delay(30000)
        } else {
            delay(15000)
        }

        // تلاش برای اتصال مجدد
        Log.d(service.TAG, "🔄 اتصال مجدد...")
        // This runs only after the delay ends; if the coroutine is cancelled during the delay, the
        // exception is caught and no reconnect happens.
        service.startWebSocketWithKey()
    } catch (e: Exception) {
        Log.e(service.TAG, "خطا در پردازش خطای WebSocket: ${e.message}")
        e.printStackTrace()
    }
}
