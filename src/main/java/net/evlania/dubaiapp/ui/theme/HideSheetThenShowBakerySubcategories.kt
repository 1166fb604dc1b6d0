/*
 * Animates the category sheet closed, then switches the visibility flags on the main thread
 * through the matching helper.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Hides a category sheet, then shows bakery subcategories. */
@OptIn(ExperimentalMaterial3Api::class)
suspend fun hideSheetThenShowBakerySubcategories(
    sheetState: SheetState,
    showCategorySheet: MutableState<Boolean>,
    showBakerySubcategories: MutableState<Boolean>
) {
    // Suspends until the sheet is hidden; if the coroutine is cancelled here, both flags stay
    // unchanged.
    sheetState.hide()
    withContext(Dispatchers.Main) {
        hideCategorySheetThenShowBakerySubcategories(showCategorySheet, showBakerySubcategories)
    }
}
