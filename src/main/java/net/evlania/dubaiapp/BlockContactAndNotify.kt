package net.evlania.dubaiapp

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Blocks a contact, updates UI state, shows status bar message, and dismisses the block dialog.
 */
suspend fun blockContactAndNotify(
    context: Context,
    usermobile: String,
    username: String,
    isContactBlocked: MutableState<Boolean>,
    showBlockDialog: MutableState<Boolean>
) {
    // blockContact does network and database work, so it runs on the IO dispatcher; the state
    // updates below run back on the caller's context.
    val success = withContext(Dispatchers.IO) {
        blockContact(context, usermobile, username)
    }
    if (success) {
        isContactBlocked.value = true
        ChatStatusBar.showTransient("$username مسدود شد")
    } else {
        ChatStatusBar.showTransient("خطا در مسدودسازی")
    }
    // The dialog closes on both success and failure.
    showBlockDialog.value = false
}
