/*
 * Closes the category sheet, then raises the hospital subcategory flag on the main thread.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun hospitalSheet(
    sheetState: SheetState,
    showCategorySheet: MutableState<Boolean>,
    showHospitalSubcategories: MutableState<Boolean>
) {
    // Suspends until the hide animation ends; if it is cancelled, neither flag below changes.
    sheetState.hide()
    withContext(Dispatchers.Main) {
        showCategorySheet.value = false
        // Between these writes both flags are false for 50 ms, so the two sheets are never flagged
        // visible together.
        delay(50)
        showHospitalSubcategories.value = true
    }
}
