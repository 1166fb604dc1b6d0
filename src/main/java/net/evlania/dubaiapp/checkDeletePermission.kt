/*
 * Sets the given Compose state to true only when the stored profile name and mobile both equal
 * fixed values, and to false otherwise.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState

fun checkDeletePermission(context: Context, canDelete: MutableState<Boolean>) {
    try {
        val prefs = context.getSharedPreferences("user_profile", Context.MODE_PRIVATE)
        // Missing keys read as empty strings, so an unsaved profile gives false; if reading
        // throws, the state keeps its previous value.
        val name = prefs.getString("name", "") ?: ""
        val mobile = prefs.getString("mobile", "") ?: ""
        canDelete.value = name == "example_owner" && mobile == "09000000000"
        Log.d("DeletePermission", "User $name with mobile $mobile has delete permission: ${canDelete.value}")
    } catch (e: Exception) {
        Log.e("DeletePermission", "Error checking user permissions: ${e.message}")
    }
}
