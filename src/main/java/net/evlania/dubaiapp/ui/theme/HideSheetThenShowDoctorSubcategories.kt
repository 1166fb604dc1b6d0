/*
 * Animates the category sheet closed first, and only then switches the two visibility flags on the
 * main thread.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Hides a category sheet, then shows doctor subcategories. */
@OptIn(ExperimentalMaterial3Api::class)
suspend fun hideSheetThenShowDoctorSubcategories(
    sheetState: SheetState,
    showCategorySheet: MutableState<Boolean>,
    showDoctorSubcategories: MutableState<Boolean>
) {
    // Suspends until the hide animation ends; cancellation at this point means neither flag gets
    // changed.
    sheetState.hide()
    withContext(Dispatchers.Main) {
        hideCategorySheetThenShowDoctorSubcategories(showCategorySheet, showDoctorSubcategories)
    }
}
