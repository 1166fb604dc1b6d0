/*
 * Hides the category sheet, clears its flag, then after a brief pause sets the training center
 * subcategories flag.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@OptIn(ExperimentalMaterial3Api::class)
suspend fun trainingCenterSheetSwitch(
    sheetState: SheetState,
    showCategorySheet: MutableState<Boolean>,
    showTrainingCenterSubcategories: MutableState<Boolean>
) {
    sheetState.hide()
    // Both writes run on Dispatchers.Main, whatever dispatcher the caller uses.
    withContext(Dispatchers.Main) {
        showCategorySheet.value = false
        delay(50)
        showTrainingCenterSubcategories.value = true
    }
}
