/*
 * Compose disposal result that unregisters a broadcast receiver, ignoring any exception such as
 * one for an unregistered receiver, and then deletes the current PDF file if one is set.
 */
package net.evlania.dubaiapp.whiteboard

import android.content.BroadcastReceiver
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import java.io.File

class WhiteboardReceiverDisposeEffect(
    private val context: Context,
    private val receiver: BroadcastReceiver,
    private val pdfFile: MutableState<File?>
) : DisposableEffectResult {
    override fun dispose() {
        try {
            context.unregisterReceiver(receiver)
        } catch (_: Exception) {
        }
        pdfFile.value?.delete()
    }
}
