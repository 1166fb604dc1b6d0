/*
 * Adds one BlockedRow per item to a lazy list, keyed by mobile; tapping unblock only stores that
 * item in pendingUnblock for the caller to confirm.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState

fun LazyListScope.blockedUsersItem(
    items: List<BlockedItem>,
    pendingUnblock: MutableState<BlockedItem?>
) {
    items(
        items = items,
        key = { it.mobile }
    ) { item ->
        BlockedRow(
            item,
            {
                pendingUnblock.value = item
            }
        )
    }
}
