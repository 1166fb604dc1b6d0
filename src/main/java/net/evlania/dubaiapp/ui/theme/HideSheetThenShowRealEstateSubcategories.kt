/*
 * Animates the category sheet closed, then hands the flag changes to the matching helper on the
 * main thread.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Hides a category sheet, then shows real estate subcategories. */
@OptIn(ExperimentalMaterial3Api::class)
suspend fun hideSheetThenShowRealEstateSubcategories(
    sheetState: SheetState,
    showCategorySheet: MutableState<Boolean>,
    showRealEstateSubcategories: MutableState<Boolean>
) {
    // Suspends until the sheet is hidden; if this coroutine is cancelled meanwhile, both flags
    // keep their values.
    sheetState.hide()
    withContext(Dispatchers.Main) {
        // Clears showCategorySheet, waits 50 ms, then sets showRealEstateSubcategories.
        hideCategorySheetThenShowRealEstateSubcategories(showCategorySheet, showRealEstateSubcategories)
    }
}
