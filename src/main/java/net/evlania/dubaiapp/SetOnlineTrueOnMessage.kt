/*
 * Sets the stored online status to true, and logs any exception from the update instead of
 * rethrowing it.
 */
package net.evlania.dubaiapp

import android.util.Log

suspend fun setOnlineTrueOnMessage(service: WebSocketService) {
    try {
        val dao = service.db.userProfileDao()
        dao.updateOnlineStatus(true)
        Log.d(service.TAG, "✅ وضعیت آنلاین به‌روز شد")
    } catch (e: Exception) {
        Log.e(service.TAG, "خطا در به‌روزرسانی وضعیت آنلاین: ${e.message}")
    }
}
