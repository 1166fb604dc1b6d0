package net.evlania.dubaiapp.ui.theme

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Hides the main category sheet, then shows doctor subcategories after a short delay. */
suspend fun hideCategorySheetThenShowDoctorSubcategories(
    showCategorySheet: MutableState<Boolean>,
    showDoctorSubcategories: MutableState<Boolean>
) {
    showCategorySheet.value = false
    // 50 ms is about three 60 Hz frames between the two sheet changes.
    delay(50)
    showDoctorSubcategories.value = true
}
