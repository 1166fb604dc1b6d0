/*
 * Sets isAdmin from the stored profile's role: only admin or superadmin gives true, and a missing
 * profile yields an empty role, so false.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState
import net.evlania.dubaiapp.data.database.AppDatabase

internal suspend fun checkAdminRole(ctx: Context, isAdmin: MutableState<Boolean>) {
    val db = AppDatabase.getInstance(ctx)
    val userProfileDao = db.userProfileDao()
    val profile = userProfileDao.getUserProfile()
    val userRole = profile?.role ?: ""
    isAdmin.value = (userRole == "admin" || userRole == "superadmin")
}
