/*
 * Renders one grid cell as a composable lambda. It looks up the item by index and reads the shared
 * FAB visibility state, then passes both with the category to EntertainmentCard. Reading
 * isFabVisible.value here makes the cell recompose when that state changes.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class TafrihatGridItemContent(
    private val items: List<TafrihatViewModel.EntertainmentItem>,
    private val viewModel: TafrihatViewModel,
    private val category: String,
    private val context: Context,
    private val isFabVisible: MutableState<Boolean>
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        val shouldShowFab = isFabVisible.value
        // Keyed on context, so the handler is rebuilt only when the context changes.
        val onEditClick = remember(context) {
            TafrihatEditHandler(context)
        }

        EntertainmentCard(
            item,
            viewModel = viewModel,
            isFabVisible = shouldShowFab,
            category = category,
            onEditClick = onEditClick
        )
    }
}
