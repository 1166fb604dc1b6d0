/*
 * Wraps a share target as a callback that passes its key and the selection state to
 * shareScreenToggle.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

class ShareScreenTargetToggle(
    private val target: ShareTarget,
    private val selectedKeys: MutableState<Set<String>>
) : () -> Unit {
    override fun invoke() {
        shareScreenToggle(selectedKeys, target.key)
    }
}
