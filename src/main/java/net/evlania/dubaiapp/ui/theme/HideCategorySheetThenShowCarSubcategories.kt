package net.evlania.dubaiapp.ui.theme

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Hides the main category sheet, then shows car subcategories after a short delay. */
suspend fun hideCategorySheetThenShowCarSubcategories(
    showCategorySheet: MutableState<Boolean>,
    showCarSubcategories: MutableState<Boolean>
) {
    showCategorySheet.value = false
    // Order matters: the category sheet closes first, then the car subcategories open.
    delay(50)
    showCarSubcategories.value = true
}
