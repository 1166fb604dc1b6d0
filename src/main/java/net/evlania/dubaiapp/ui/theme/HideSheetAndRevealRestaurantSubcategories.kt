/*
 * Animates the category bottom sheet shut, then on the main dispatcher clears its flag and, after
 * a short pause, sets the restaurant subcategory flag.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@OptIn(ExperimentalMaterial3Api::class)
suspend fun hideSheetAndRevealRestaurantSubcategories(
    sheetState: SheetState,
    showCategorySheet: MutableState<Boolean>,
    showRestaurantSubcategories: MutableState<Boolean>
) {
    // Suspends until the hide animation completes.
    sheetState.hide()
    withContext(Dispatchers.Main) {
        revealRestaurantSubcategories(showCategorySheet, showRestaurantSubcategories)
    }
}
