/*
 * Reads the stored user profile from the Room database; when its role is admin, it sets
 * hasAdminHistory and caches the flag under the same preference key that checkAdminHistory reads
 * first.
 */
package net.evlania.dubaiapp

import android.content.Context

import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.data.database.AppDatabase

internal suspend fun recordAdminLogin(context: Context, hasAdminHistory: MutableState<Boolean>) {
    // If the database cannot be opened or the profile cannot be read, it returns silently and
    // leaves hasAdminHistory unchanged.
    val dao = try {
        AppDatabase.getInstance(context).userProfileDao()
    } catch (_: Exception) { return }
    val profile = try { dao.getUserProfile() } catch (_: Exception) { return }
    try {
        if (profile?.role == "admin") {
            hasAdminHistory.value = true
            context.getSharedPreferences("admin_flags", Context.MODE_PRIVATE).edit().putBoolean("had_admin_login", true).apply()
        }
    } catch (_: Exception) { }
}
