/*
 * Collects text changes from the input field: each new value replaces the message text and closes
 * the sticker picker, and non-empty edits may trigger a typing notification. The notification is a
 * JSON object broadcast with the SEND_WS_MESSAGE action, throttled through the shared
 * lastTypingSent timestamp.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

import org.json.JSONObject

internal class ChatBottomBarTypingEmitter(
    private val context: Context,
    private val messageText: MutableState<String>,
    private val showStickerPicker: MutableState<Boolean>,
    private val lastTypingSent: MutableState<Long>,
    private val userMobile: String,
    private val myMobile: MutableState<String>
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        // Repeated identical values are ignored, so they neither change state nor send
        // notifications.
        if (value != messageText.value) {
            messageText.value = value
            if (showStickerPicker.value) {
                showStickerPicker.value = false
            }
            val now = System.currentTimeMillis()
            // Typing notifications are sent at most once every three seconds
            if (now - lastTypingSent.value > 3000 && value.isNotEmpty()) {
                lastTypingSent.value = now
                val json = JSONObject().apply {
                    put("type", "typing")
                    put("senderMobile", myMobile.value)
                    put("receiverMobile", userMobile)
                    put("isTyping", true)
                }
                val intent = Intent("net.evlania.dubaiapp.SEND_WS_MESSAGE").apply {
                    putExtra("message", json.toString())
                    // Restricting the broadcast to this package keeps it inside the app.
                    setPackage(context.packageName)
                }
                context.sendBroadcast(intent)
            }
        }
    }
}
