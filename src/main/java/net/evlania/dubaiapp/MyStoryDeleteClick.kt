/*
 * Click handler that opens the delete dialog by storing its story in shared state.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

internal class MyStoryDeleteClick(
    private val story: MyStoryItem,
    private val showDeleteDialog: MutableState<MyStoryItem?>
) : Function0<Unit> {
    override fun invoke() { showDeleteDialog.value = story }
}
