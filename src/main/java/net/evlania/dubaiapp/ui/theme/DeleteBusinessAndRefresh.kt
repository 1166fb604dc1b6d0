/*
 * Deletes a business by unique id, shows a toast for the outcome, and on success bumps a refresh
 * counter.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context

import androidx.compose.runtime.MutableState

internal suspend fun deleteBusinessAndRefresh(
    context: Context,
    target: MyBusiness,
    refreshKey: MutableState<Int>
) {
    val success = deleteBusiness(context, target.uniqueId)
    if (success) {
        android.widget.Toast.makeText(context, "✅ حذف شد", android.widget.Toast.LENGTH_SHORT).show()
        // Only a successful delete changes the key, so Compose code reading it recomposes.
        refreshKey.value++
    } else {
        android.widget.Toast.makeText(context, "❌ خطا در حذف", android.widget.Toast.LENGTH_SHORT).show()
    }
}
