package net.evlania.dubaiapp.ui.theme

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Hides the main category sheet, then shows real estate subcategories after a short delay. */
suspend fun hideCategorySheetThenShowRealEstateSubcategories(
    showCategorySheet: MutableState<Boolean>,
    showRealEstateSubcategories: MutableState<Boolean>
) {
    showCategorySheet.value = false
    // Without this pause, both flags would change before the same recomposition.
    delay(50)
    showRealEstateSubcategories.value = true
}
