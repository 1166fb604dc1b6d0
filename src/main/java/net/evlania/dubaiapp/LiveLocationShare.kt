/*
 * Shares the user's position in a chat for a chosen number of minutes. LiveLocationDialog takes
 * the last known fix and saves the opening message "<liveId>::lat,lng" through
 * saveLiveLocationMessage. It then starts LiveLocationSharer, which listens for GPS fixes.
 * Alongside the listener, a timer coroutine re-reads the share's row about every 30 seconds. Both
 * paths stop listening once the row is gone, a stop was requested, or its minutes are 0. When time
 * runs out, the timer writes a final zero-minute copy. LocationPreview reads the same "::" text
 * and minute count to draw the bubble.
 */
package net.evlania.dubaiapp

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ChatMessageEntity

/** How long a live location is shared; count is the minutes. */
val liveLocationTimeOptions = listOf(
    TimeOption("۱۵ دقیقه", 15, Color(0xFF43A047)),
    TimeOption("۱ ساعت", 60, Color(0xFF1E88E5)),
    TimeOption("۸ ساعت", 480, Color(0xFFE53935))
)

/**
 * Sends my position while a live share runs: each location update rewrites the share's row with the
 * new position, the minutes left (liveLocationCount) and a fresh messageId, and sets it back to
 * saved, so WebSocketService's monitor sends it again; the other side updates its row by the share id.
 */
object LiveLocationSharer {
    // The scope is shared by every running share. SupervisorJob keeps one failed database write
    // from cancelling the other shares' coroutines, and IO is used for the Room calls.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    // This value serves as both the GPS minimum update time and the timer's polling period.
    private const val UPDATE_INTERVAL_MS = 30_000L

    // Uses Double's default text form: latitude 25.2 and longitude 55.3 give "25.2,55.3".
    fun positionText(location: Location) = "${location.latitude},${location.longitude}"

    // Both providers are asked for a fix. A provider that throws (for example SecurityException
    // without permission) or has no fix is dropped. The newest remaining fix by time wins, and the
    // result is null when none is left.
    @SuppressLint("MissingPermission")
    fun lastLocation(context: Context): Location? {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .mapNotNull { runCatching { lm.getLastKnownLocation(it) }.getOrNull() }
            .maxByOrNull { it.time }
    }

    @SuppressLint("MissingPermission")
    fun start(context: Context, db: AppDatabase, liveId: String, minutes: Int) {
        val lm = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The end time is fixed once, at start. The multiplication is done in Long: 480 minutes
        // gives 28,800,000 ms.
        val endAt = System.currentTimeMillis() + minutes * 60_000L
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                // Inside launch, this would be the coroutine scope, so the listener is captured
                // here for removeUpdates.
                val self = this
                scope.launch {
                    val row = db.chatMessageDao().findMessageByLiveLocationId(liveId)
                    // The row is re-read on every fix, so a stop request or a zero count written
                    // elsewhere takes effect on the next fix.
                    if (row == null || liveId in WebSocketService.liveLocationStopRequested || row.liveLocationCount == 0) {
                        lm.removeUpdates(self); return@launch
                    }
                    // The minutes left round up. 90,000 ms gives (90,000+59,999)/60,000 = 2, and 1
                    // ms gives 1. Past endAt, the value truncates to 0 or below and is coerced to
                    // 0.
                    val left = ((endAt - System.currentTimeMillis() + 59_999) / 60_000).toInt().coerceAtLeast(0)
                    // copy keeps every other field of the row. The text keeps the liveId prefix,
                    // so the receiver can still match the share.
                    db.chatMessageDao().insertMessage(row.copy(
                        messageId = UUID.randomUUID().toString(),
                        message = "$liveId::${positionText(location)}",
                        liveLocationCount = left,
                        messageStatus = ChatMessageEntity.MESSAGE_STATUS_SAVED
                    ))
                    // A fix that arrives past endAt sends a count of 0 and ends listening here.
                    if (left == 0) lm.removeUpdates(self)
                }
            }
        }
        // start runs on an IO thread, which has no Looper, so the main looper is passed in. Fixes
        // come only from GPS, at most one per interval, with no minimum distance.
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_INTERVAL_MS, 0f, listener, Looper.getMainLooper())
        scope.launch {
            while (System.currentTimeMillis() < endAt) {
                // The wait is the smaller of the interval and the time left, and at least 1 ms.
                // With 12,000 ms left it waits 12,000 ms, so the loop ends on time.
                delay(minOf(UPDATE_INTERVAL_MS, endAt - System.currentTimeMillis()).coerceAtLeast(1L))
                val row = db.chatMessageDao().findMessageByLiveLocationId(liveId)
                // This uses the same stop rule as the listener, so a stop takes effect within one
                // interval even when no GPS fix arrives.
                if (row == null || liveId in WebSocketService.liveLocationStopRequested || row.liveLocationCount == 0) {
                    lm.removeUpdates(listener); return@launch
                }
            }
            lm.removeUpdates(listener)
            // Time is up: the last position goes out once more with no minutes left, as a fix past endAt does.
            val row = db.chatMessageDao().findMessageByLiveLocationId(liveId) ?: return@launch
            // The count check avoids sending a second zero after a late fix has already sent one.
            if (liveId !in WebSocketService.liveLocationStopRequested && row.liveLocationCount != 0) {
                db.chatMessageDao().insertMessage(row.copy(messageId = UUID.randomUUID().toString(), liveLocationCount = 0, messageStatus = ChatMessageEntity.MESSAGE_STATUS_SAVED))
            }
        }
    }
}

/** Asks for how long to share; the share starts from my last known position. */
@Composable
fun LiveLocationDialog(
    db: AppDatabase,
    uniqueId: String,
    usermobile: String,
    username: String,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("اشتراک موقعیت زنده") },
        text = {
            Column {
                liveLocationTimeOptions.forEach { option ->
                    Text(option.text, color = option.color, modifier = Modifier.fillMaxWidth().clickable {
                        // The share can only start from an existing fix. Without one, the dialog
                        // shows an error and closes without saving anything.
                        val location = LiveLocationSharer.lastLocation(context)
                        if (location == null) {
                            ChatStatusBar.showTransient("موقعیت مکانی در دسترس نیست", isError = true)
                            onDismiss()
                            return@clickable
                        }
                        // The id is "LiveLoc_" plus 32 hex digits. It contains no "::", so the
                        // text splits cleanly at the first separator.
                        val liveId = "LiveLoc_" + UUID.randomUUID().toString().replace("-", "")
                        // The message is saved before start runs, in the same coroutine. The row
                        // therefore exists when the first fix looks it up; otherwise the listener
                        // would find null and stop at once.
                        scope.launch(Dispatchers.IO) {
                            saveLiveLocationMessage(db, uniqueId, usermobile, username,
                                "$liveId::${LiveLocationSharer.positionText(location)}",
                                System.currentTimeMillis(), option, onDismiss)
                            LiveLocationSharer.start(context, db, liveId, option.count)
                        }
                    }.padding(12.dp))
                }
            }
        },
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text("انصراف") } }
    )
}

/** A live-location bubble: the last position, the minutes left, and for my running share a stop. */
@Composable
fun LocationPreview(message: ChatMessage) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Text with no "::" gives an empty position. Such a bubble shows no coordinates and reads as
    // ended.
    val position = message.content.substringAfter("::", "")
    // A null minute count is treated as 0, which shows the share as ended.
    val active = position.isNotEmpty() && (message.liveLocationCount ?: 0) > 0
    Column {
        Text("📍 موقعیت مکانی زنده")
        if (position.isNotEmpty()) Text(position, fontSize = 12.sp)
        Text(if (active) "${message.liveLocationCount} دقیقه باقی‌مانده" else "اشتراک موقعیت پایان یافت", fontSize = 12.sp)
        // Only the sender of a running share gets the stop button. The message's timestamp is what
        // the stop call receives.
        if (active && message.isFromMe) TextButton(onClick = {
            scope.launch(Dispatchers.IO) { locationPreviewStopLiveLocation(AppDatabase.getInstance(context), message.timestamp) }
        }) { Text("توقف اشتراک") }
    }
}
