package net.evlania.dubaiapp

import android.util.Log

/**
 * به‌روزرسانی وضعیت آنلاین در پروفایل محلی؛ خطا فقط لاگ می‌شود.
 */
internal suspend fun WebSocketService.markOnlineOnMessage() {
        try {
            // On failure the online flag stays unchanged, and the error is logged but not
            // rethrown.
            db.userProfileDao().updateOnlineStatus(true)
            Log.d(TAG, "✅ وضعیت آنلاین به‌روز شد")
        } catch (e: Exception) {
            Log.e(TAG, "خطا در به‌روزرسانی وضعیت آنلاین: ${e.message}")
        }
    }
