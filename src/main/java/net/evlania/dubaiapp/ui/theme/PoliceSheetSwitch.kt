/*
 * Hides the category sheet and clears its flag, then raises the police subcategories flag.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@OptIn(ExperimentalMaterial3Api::class)
suspend fun policeSheetSwitch(
    sheetState: SheetState,
    showCategorySheet: MutableState<Boolean>,
    showPoliceSubcategories: MutableState<Boolean>
) {
    sheetState.hide()
    withContext(Dispatchers.Main) {
        showCategorySheet.value = false
        delay(50)
        // Set 50 ms after the category flag clears, so both flags are not true at the same moment.
        showPoliceSubcategories.value = true
    }
}
