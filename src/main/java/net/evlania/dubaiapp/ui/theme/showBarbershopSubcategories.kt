/*
 * Moves from the category sheet to the barbershop subcategory view: the sheet is hidden first, and
 * the two flags are changed only after that.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@OptIn(ExperimentalMaterial3Api::class)
suspend fun showBarbershopSubcategories(
    sheetState: SheetState,
    showCategorySheet: MutableState<Boolean>,
    showBarbershopSubcategories: MutableState<Boolean>
) {
    sheetState.hide()
    // The flag writes and the 50 ms pause run on the main dispatcher, whatever dispatcher the
    // caller is using.
    withContext(Dispatchers.Main) {
        showCategorySheet.value = false
        delay(50)
        showBarbershopSubcategories.value = true
    }
}
