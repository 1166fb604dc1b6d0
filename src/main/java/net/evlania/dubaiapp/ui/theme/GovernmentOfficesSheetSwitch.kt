/*
 * Hides the category sheet, clears its flag, then after 50 ms sets the flag for the government
 * offices subcategories.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@OptIn(ExperimentalMaterial3Api::class)
suspend fun governmentOfficesSheetSwitch(
    sheetState: SheetState,
    showCategorySheet: MutableState<Boolean>,
    showGovernmentOfficesSubcategories: MutableState<Boolean>
) {
    sheetState.hide()
    withContext(Dispatchers.Main) {
        showCategorySheet.value = false
        // Suspending here lets a frame run between clearing one flag and setting the other.
        delay(50)
        showGovernmentOfficesSubcategories.value = true
    }
}
