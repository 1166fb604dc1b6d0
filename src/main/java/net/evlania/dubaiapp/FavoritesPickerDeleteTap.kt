/*
 * Tap handler that ignores the tap position and stores its item in the shared pending-delete
 * state, replacing any earlier choice.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

import net.evlania.dubaiapp.data.model.RecentMediaEntity

class FavoritesPickerDeleteTap(
    private val item: RecentMediaEntity,
    private val pendingDelete: MutableState<RecentMediaEntity?>
) : ((Offset) -> Unit) {
    override fun invoke(it: Offset) {
        pendingDelete.value = item
    }
}
