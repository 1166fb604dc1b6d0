/*
 * Hides the category sheet, then on the main dispatcher clears the category flag and sets the car
 * subcategory flag 50 ms later.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@OptIn(ExperimentalMaterial3Api::class)
suspend fun showCarSubcategories(
    sheetState: SheetState,
    showCategorySheet: MutableState<Boolean>,
    showCarSubcategories: MutableState<Boolean>
) {
    sheetState.hide()
    withContext(Dispatchers.Main) { showCategorySheet.value = false
        // The pause keeps the two flag changes from being applied in the same instant.
        delay(50)
        showCarSubcategories.value = true
    }
}
