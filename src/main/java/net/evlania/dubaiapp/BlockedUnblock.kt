package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

// Unblocks the user on the server, reports the result and reloads the list on success.
suspend fun unblockBlockedUser(
    context: Context,
    item: BlockedItem,
    reload: suspend () -> Unit
) {
    val ok = unblockUserOnServer(
        context,
        item.mobile
    )

    // On failure the list is left unchanged, and reload is skipped.
    if (!ok) {
        Toast.makeText(
            context,
            "خطا در رفع مسدودیت",
            Toast.LENGTH_SHORT
        ).show()
        return
    }

    Toast.makeText(
        context,
        "رفع مسدودیت شد",
        Toast.LENGTH_SHORT
    ).show()

    // Reload runs only after a successful unblock.
    reload()
}
