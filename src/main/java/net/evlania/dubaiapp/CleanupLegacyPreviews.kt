/*
 * Deletes legacy link-preview messages from the Room database and then records completion in a
 * SharedPreferences flag; any failure is logged and swallowed.
 */
package net.evlania.dubaiapp

import android.content.SharedPreferences

import net.evlania.dubaiapp.data.database.AppDatabase

/**
 * یک‌بار: پیام‌های قدیمیِ پیش‌نمایش لینک را از روم پاک می‌کند.
 */
    suspend fun cleanupLegacyPreviews(
            db: AppDatabase,
            previewFlagPrefs: SharedPreferences
    ) {
        try {
            db.chatMessageDao().deleteLegacyPreviewMessages()
            // Reached only if the delete succeeded, so a failed run leaves the flag unset.
            previewFlagPrefs.edit().putBoolean("preview_cleanup_done", true).apply()
            android.util.Log.d("ChatActivity", "🧹 پیام‌های پیش‌نمایشِ قدیمی از Room پاک شدند")
        } catch (e: Exception) {
            android.util.Log.e("ChatActivity", "خطا در پاک‌سازیِ پیش‌نمایش: ${e.message}")
        }
    }
