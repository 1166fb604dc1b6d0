/*
 * Does the same update as setOnlineTrueOnMessage: sets online status to true and logs errors
 * without rethrowing them.
 */
package net.evlania.dubaiapp

import android.util.Log

suspend fun setOnlineTrueOnMessageAlt(service: WebSocketService) {
    try {
        val dao = service.db.userProfileDao()
        dao.updateOnlineStatus(true)
        Log.d(service.TAG, "✅ وضعیت آنلاین به‌روز شد")
    } catch (e: Exception) {
        Log.e(service.TAG, "خطا در به‌روزرسانی وضعیت آنلاین: ${e.message}")
    }
}
