/*
 * Closes the category bottom sheet by animating its SheetState hidden, then clearing its
 * visibility flag.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
suspend fun categorySheetSwitch(
    sheetState: SheetState,
    showCategorySheet: MutableState<Boolean>
) {
    // hide() suspends until the animation finishes, so the flag drops afterwards.
    sheetState.hide()
    withContext(Dispatchers.Main) {
        showCategorySheet.value = false
    }
}
