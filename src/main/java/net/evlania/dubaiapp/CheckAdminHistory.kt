package net.evlania.dubaiapp

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun checkAdminHistory(context: Context, hasAdminHistory: MutableState<Boolean>) {
    val prefs = context.getSharedPreferences("admin_flags", Context.MODE_PRIVATE)
    val cachedHadAdmin = prefs.getBoolean("had_admin_login", false)
    // Set before any database work, so the UI sees the cached value immediately.
    hasAdminHistory.value = cachedHadAdmin
    
    if (cachedHadAdmin) return // Already known from local storage
    
    // The database fallback can only turn the flag on, never off.
    withContext(Dispatchers.IO) {
        // Fallback to Room DB if SharedPreferences flag is not set
        recordAdminLogin(context, hasAdminHistory)
    }
}
