package net.evlania.dubaiapp.ui.theme

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun revealSchoolSubcategories(
    showCategorySheet: MutableState<Boolean>,
    showSchoolSubcategories: MutableState<Boolean>
) {
    // The category flag must drop before the subcategory flag rises, otherwise both sheets would
    // overlap.
    showCategorySheet.value = false
    // Small time to allow the first bottom sheet removal before is presented the second bottom sheet School Subcategories
    delay(50)
    showSchoolSubcategories.value = true
}
