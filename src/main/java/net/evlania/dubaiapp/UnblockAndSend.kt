/*
 * Unblocks a contact and only on success marks it unblocked, sends the text and bumps a trigger so
 * the UI clears its input; otherwise a toast is shown and nothing is sent.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

private fun setIsContactBlocked(v: MutableState<Boolean>, value: Boolean) { v.value = value }
private fun setClearInputTrigger(v: MutableState<Long>, value: Long) { v.value = value }

/**
 * رفع مسدودیت و سپس ارسال پیام با clearInputTrigger برای پاک کردن inputText UI
 */
suspend fun unblockAndSend(
    context: android.content.Context,
    userMobile: String,
    onSendMessage: (String) -> Unit,
    toSend: String,
    isContactBlocked: MutableState<Boolean>,
    clearInputTrigger: MutableState<Long>
) {
    val unblocked = unblockUserFromChat(context, userMobile)
    if (unblocked) {
        setIsContactBlocked(isContactBlocked, false)
        onSendMessage(toSend)
        // Current time makes each trigger value new, so observers see a change on every send.
        setClearInputTrigger(clearInputTrigger, System.currentTimeMillis())
    } else {
        android.widget.Toast.makeText(context, "خطا در رفع مسدودیت — پیام ارسال نشد", android.widget.Toast.LENGTH_SHORT).show()
    }
}
