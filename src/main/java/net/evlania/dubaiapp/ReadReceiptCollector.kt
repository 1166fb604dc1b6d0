/*
 * Turns timestamps from a flow into read receipts, sending one only when the value is above the
 * highest timestamp already announced.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

// ── Collector برای ارسال اعلام خواندن فقط وقتی زمان جدیدتری دیده شده ─────────
class ReadReceiptCollector(
    private val maxReadAnnouncedTs: MutableState<Long>,
    private val context: Context,
    private val usermobile: String
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        if (value <= maxReadAnnouncedTs.value) return
        // The mark is raised before the IO send, so a later equal value will not resend if that
        // send fails.
        maxReadAnnouncedTs.value = value
        withContext(Dispatchers.IO) { sendReadReceipt(context, usermobile, value) }
    }
}
