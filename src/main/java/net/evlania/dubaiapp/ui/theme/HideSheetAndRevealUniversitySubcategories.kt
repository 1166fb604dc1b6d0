/*
 * Closes the category bottom sheet by animation, then hands both flags to the university reveal
 * step, which clears the category flag before setting the subcategory one.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@OptIn(ExperimentalMaterial3Api::class)
suspend fun hideSheetAndRevealUniversitySubcategories(
    sheetState: SheetState,
    showCategorySheet: MutableState<Boolean>,
    showUniversitySubcategories: MutableState<Boolean>
) {
    // Waits for the sheet to finish hiding.
    sheetState.hide()
    withContext(Dispatchers.Main) {
        revealUniversitySubcategories(showCategorySheet, showUniversitySubcategories)
    }
}
