/*
 * Watches pairs of (last visible index, total items) and starts two kinds of loading near the end
 * of the list. One is a local onLoadMore callback, and the other is a server request for older
 * file history.
 */
package net.evlania.dubaiapp

import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

// ── Collector برای تشخیص پایین لیست ─────────────────────────────────────────
class ScrollPositionCollector(
    private val onLoadMore: () -> Unit,
    private val usermobile: String,
    private val lastLoadMoreTotal: MutableState<Int>,
    private val isLoadingMoreHistory: MutableState<Boolean>,
    private val hasMoreHistory: MutableState<Boolean>,
    private val loadedOldestTs: MutableState<Long>
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(pair: Pair<Int, Int>) {
        val (lastVisible, total) = pair
        // This fires within 25 items of the end, once per list size. For example, with a total of
        // 100 it fires at lastVisible 75 and not again until the total changes.
        if (total > 0 && lastVisible >= total - 25 && total != lastLoadMoreTotal.value) {
            lastLoadMoreTotal.value = total
            onLoadMore()
        }
        // lazy-fetch قدیمی‌تر: وقتی کاربر به پایین لیست نزدیک می‌شه
        if (total > 0 && !isLoadingMoreHistory.value && hasMoreHistory.value && usermobile.isNotBlank() && lastVisible >= total - 5) {
            Log.d("FileHistory", "📜 [Scroll] رسیدیم نزدیک پایین (lastVisible=$lastVisible / total=$total) → fetch قدیمی‌تر | before_ts=${loadedOldestTs.value}")
            isLoadingMoreHistory.value = true
            // Asks for five days of history ending before the oldest timestamp loaded so far.
            WebSocketService.sendGetFileHistory(usermobile, days = 5, beforeTs = loadedOldestTs.value)
        }
    }
}
