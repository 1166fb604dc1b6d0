/*
 * Reacts to a broadcast that lists stale mobiles. It drops those entries from StatusCache, then
 * re-fetches statuses for the user in the given scope and publishes the merged cache to Compose
 * state.
 */
package net.evlania.dubaiapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StaleStatusReceiver(
    private val scope: CoroutineScope,
    private val context: Context,
    private val myMobile: MutableState<String>,
    private val statusUsers: MutableState<List<StatusUser>>,
) : BroadcastReceiver() {

    override fun onReceive(ctx: Context, intent: Intent?) {
        val staleMobiles = intent?.getStringArrayListExtra("stale_mobiles")
        // A missing intent, a missing extra or an empty list does nothing.
        if (staleMobiles.isNullOrEmpty()) return

        Log.d("StatusCheck", "📥 stale دریافت شد: $staleMobiles → re-fetch")

        // Cache ران‌تایمِ آبجکت‌های stale رو حذف کن
        StatusCache.invalidateMobiles(staleMobiles)

        scope.launch {
            // A null result stops here, and an empty list changes nothing.
            val fresh = fetchStatuses(context, myMobile.value) ?: return@launch
            if (fresh.isNotEmpty()) {
                StatusCache.mergeChanges(fresh)
                statusUsers.value = StatusCache.data
            }
        }
    }
}
