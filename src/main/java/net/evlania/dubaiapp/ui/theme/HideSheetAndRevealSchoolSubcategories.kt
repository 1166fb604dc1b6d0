/*
 * Same sequence for schools: hide the category sheet, then on the main dispatcher swap its
 * visibility flag for the school subcategory flag.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@OptIn(ExperimentalMaterial3Api::class)
suspend fun hideSheetAndRevealSchoolSubcategories(
    sheetState: SheetState,
    showCategorySheet: MutableState<Boolean>,
    showSchoolSubcategories: MutableState<Boolean>
) {
    sheetState.hide()
    // Flag changes and the pause run on the main dispatcher.
    withContext(Dispatchers.Main) {
        revealSchoolSubcategories(showCategorySheet, showSchoolSubcategories)
    }
}
