/*
 * Renders one tappable list row per category string inside a lazy list. Tapping a row stores that
 * category in the caller's selectedCategory state and starts hiding the bottom sheet in the given
 * scope. Once hiding ends, it clears the caller's showCategorySheet flag, but only if the sheet is
 * not visible. Both MutableState fields belong to the caller, which reads them to learn the choice
 * and to stop showing the sheet.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ListItem
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
class CategoryListItemContent(
    private val items: List<String>,
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val selectedCategory: MutableState<String>,
    private val showCategorySheet: MutableState<Boolean>,
) {
    @Composable
    operator fun LazyItemScope.invoke(
        index: Int,
    ) {
        // index must lie within items, or the lookup throws IndexOutOfBoundsException.
        val item = items[index]
        // Keyed on item, scope and sheetState, so the click lambda is kept across recompositions
        // and rebuilt only when one of these changes.
        val onClick = remember(item, scope, sheetState) {
            {
                selectedCategory.value = item
                // Hide the sheet, then drop it from composition once it is no longer visible
                scope.launch { sheetState.hide() }.invokeOnCompletion {
                    // invokeOnCompletion also runs when the hide job is cancelled, for example by
                    // a new drag, so this check keeps the flag true if the sheet ended up open.
                    if (!sheetState.isVisible) {
                        showCategorySheet.value = false
                    }
                    Unit
                }
                Unit
            }
        }
        ListItem(
            headlineContent = { Text(item) },
            modifier = Modifier.clickable {
                onClick()
            })
    }
}
