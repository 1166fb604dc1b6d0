package net.evlania.dubaiapp.ui.theme

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Hides the main category sheet, then shows bakery subcategories after a short delay. */
suspend fun hideCategorySheetThenShowBakerySubcategories(
    showCategorySheet: MutableState<Boolean>,
    showBakerySubcategories: MutableState<Boolean>
) {
    showCategorySheet.value = false
    // Suspending 50 ms lets the closed sheet recompose away before the next one opens.
    delay(50)
    showBakerySubcategories.value = true
}
