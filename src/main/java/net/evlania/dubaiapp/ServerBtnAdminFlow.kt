/*
 * Records whether the user is an admin, persists a flag after an admin login, then opens the
 * server switch dialog.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState

suspend fun serverBtnAdminFlow(
    isAdminMobile: MutableState<Boolean>,
    admin: Boolean,
    context: Context,
    showServerSwitchDialog: MutableState<Boolean>
) {
    isAdminMobile.value = admin
    if (admin) {
        // Only true is ever written, so the stored flag stays set once written; apply saves it
        // asynchronously.
        context.getSharedPreferences("admin_flags", Context.MODE_PRIVATE)
            .edit().putBoolean("had_admin_login", true).apply()
    }
    // The dialog opens whether or not the user is an admin.
    showServerSwitchDialog.value = true
}
