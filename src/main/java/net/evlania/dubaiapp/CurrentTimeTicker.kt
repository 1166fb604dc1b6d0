/*
 * Writes the current time as 24-hour HH:mm into shared state right away and then once a minute,
 * until the calling coroutine is cancelled.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

suspend fun tickCurrentTime(currentTime: MutableState<String>) {
    while (true) {
        currentTime.value = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
        delay(60_000)
    }
}
