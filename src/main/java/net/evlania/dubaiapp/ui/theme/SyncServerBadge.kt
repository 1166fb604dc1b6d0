/*
 * Overwrites the held badge string with the server's value, unconditionally.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.runtime.MutableState

fun syncServerBadge(serverBadge: String, ownBadgeDelegate: MutableState<String>) {
    ownBadgeDelegate.value = serverBadge
}
