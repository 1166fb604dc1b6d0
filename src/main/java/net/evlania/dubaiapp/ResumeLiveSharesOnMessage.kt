package net.evlania.dubaiapp

import android.util.Log

/**
 * ادامه‌ی اشتراک‌های لایوِ ناتمام؛ خطا فقط لاگ می‌شود.
 */
internal suspend fun WebSocketService.resumeLiveSharesOnMessage() {
        // Any failure here is logged and not rethrown, so the caller carries on.
        try {
            resumeUnfinishedLiveShares()
        } catch (e: Exception) {
            Log.e(TAG, "❌ خطا در resume share: ${e.message}")
        }
    }
