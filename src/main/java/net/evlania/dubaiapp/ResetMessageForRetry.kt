/*
 * Asks the message store to reset the message with this timestamp for another send attempt, and
 * logs either success or the error instead of throwing.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log

import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun resetMessageForRetry(
    context: Context,
    timestamp: Long
) {
    try {
        val db = AppDatabase.getInstance(context)
        db.chatMessageDao().resetForRetry(
            timestamp
        )
        Log.d("Retry", "🔄 پیام $timestamp دوباره برای ارسال آماده شد")
    } catch (e: Exception) {
        Log.e("Retry", "❌ خطا در reset: ${e.message}")
    }
}
