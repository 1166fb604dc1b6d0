/*
 * Handles history-load broadcasts for a single peer. It may mark history as exhausted and can move
 * the oldest loaded timestamp earlier. It then clears the loading flag so another fetch can start.
 */
package net.evlania.dubaiapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.MutableState

// ── دریافت پاسخ تاریخچه از سرور ─────────────────────────────────────────────
class LoadedHistoryReceiver(
    private val usermobile: String,
    private val loadedOldestTs: MutableState<Long>,
    private val hasMoreHistory: MutableState<Boolean>,
    private val isLoadingMoreHistory: MutableState<Boolean>
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val peer = intent?.getStringExtra("peer") ?: return
        // Broadcasts for other conversations are dropped before any state, including the loading
        // flag, is touched.
        if (peer != usermobile) return
        val oldestTs = intent.getLongExtra("oldest_ts", 0L)
        val since    = intent.getLongExtra("window_since", 0L)
        val count    = intent.getIntExtra("count", 0)

        Log.d("FileHistory", "🔄 [LoadedRecv] peer=$peer | oldest_ts=$oldestTs | window_since=$since | count=$count | prevOldest=${loadedOldestTs.value}")

        // اگر count==0 و در محدوده پنجره قدیمی هستیم
        if (count == 0 && loadedOldestTs.value <= System.currentTimeMillis() - 5 * 24 * 60L * 60 * 1_000) {
            hasMoreHistory.value = false
            Log.d("FileHistory", "🛑 [LoadedRecv] دیگه تاریخچه نیست (count=0 در پنجره قدیمی)")
        }

        // This only moves the timestamp earlier. With a current value of 1000, an incoming 800
        // becomes the new value, while 0 or 1200 leaves it unchanged.
        if (oldestTs in 1 until loadedOldestTs.value) loadedOldestTs.value = oldestTs
        isLoadingMoreHistory.value = false
    }
}
