/*
 * Unblocks a contact through unblockUserFromChat, clears the local blocked flag only on success,
 * shows a success or error notice, and closes the dialog either way.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState

suspend fun unblockContactFromChat(
    context: Context,
    usermobile: String,
    username: String,
    isContactBlocked: MutableState<Boolean>,
    showUnblockDialog: MutableState<Boolean>
) {
    val success = unblockUserFromChat(context, usermobile)
    
    if (success) {
        // به‌روزرسانی محلی state
        isContactBlocked.value = false
        
        // پیام موفقیت
        ChatStatusBar.showTransient("$username از مسدودی خارج شد")
    } else {
        ChatStatusBar.showTransient("خطا در رفع مسدودیت")
    }
    
    showUnblockDialog.value = false
}
