/*
 * Replaces the message text with the refined version from the network service; any failure leaves
 * the text unchanged and shows a short toast.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.network.NetworkService
import net.evlania.dubaiapp.network.refineTextWithAI

internal suspend fun refineMessageWithAi(
    context: Context,
    messageText: MutableState<String>,
    isAiRefining: MutableState<Boolean>
) {
    try {
        try {
            val refined = NetworkService.refineTextWithAI(messageText.value)
            messageText.value = refined
        } catch (_: Exception) {
            Toast.makeText(context, "مدل محلی در دسترس نیست", Toast.LENGTH_SHORT).show()
        }
    } finally {
        // The finally block clears the refining flag on success, failure or cancellation.
        isAiRefining.value = false
    }
}
