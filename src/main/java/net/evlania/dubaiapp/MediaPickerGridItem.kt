/*
 * Renders one media cell of a lazy grid and routes its taps either to selection or to immediate
 * continuation. In multi-select mode, both the cell tap and the select control call
 * toggleSelection on the shared selected list. In single mode, a cell tap hands just this item to
 * onContinue and the select control does nothing.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList

@Composable
fun MediaPickerGridItem(
    scope: LazyGridItemScope,
    index: Int,
    items: List<MediaItem>,
    selected: SnapshotStateList<MediaItem>,
    allowMultiple: Boolean,
    maxSelection: Int,
    context: Context,
    onContinue: (List<MediaItem>) -> Unit
) {
    val item = items[index]
    // Items are matched by uri rather than by identity, so an equal uri from another MediaItem
    // instance also counts as selected.
    val isSelected = selected.any { it.uri == item.uri }
    // The badge number is the one-based position in selected, so the third entry shows 3; it is
    // null when the item is absent.
    val selectionNumber =
        selected
            .indexOfFirst {
                it.uri == item.uri
            }
            .takeIf { it >= 0 }
            ?.plus(1)

    MediaCell(
        item = item,
        isSelected = isSelected,
        selectionNumber = selectionNumber,
        onClick = remember(allowMultiple, item, maxSelection, context, onContinue) {
            {
                if (allowMultiple) {
                    toggleSelection(
                        selected = selected,
                        item = item,
                        maxSelection = maxSelection,
                        context = context
                    )
                } else {
                    onContinue(listOf(item))
                }
            }
        },
        onSelectClick = remember(allowMultiple, item, maxSelection, context) {
            {
                if (allowMultiple) {
                    toggleSelection(
                        selected = selected,
                        item = item,
                        maxSelection = maxSelection,
                        context = context
                    )
                }
            }
        }
    )
}
