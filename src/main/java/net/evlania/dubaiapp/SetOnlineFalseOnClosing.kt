/*
 * Marks the stored user profile offline when the socket is closing, and logs any database error
 * instead of rethrowing it.
 */
package net.evlania.dubaiapp

import android.util.Log

suspend fun setOnlineFalseOnClosing(service: WebSocketService) {
    try {
        val dao = service.db.userProfileDao()
        dao.updateOnlineStatus(false)
        Log.d(service.TAG, "❌ وضعیت آنلاین => false در onClosing")
    } catch (e: Exception) {
        Log.e(service.TAG, "خطا در به‌روزرسانی وضعیت آنلاین: ${e.message}")
    }
}
