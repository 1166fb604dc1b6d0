package net.evlania.dubaiapp.ui.theme

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun revealUniversitySubcategories(
    showCategorySheet: MutableState<Boolean>,
    showUniversitySubcategories: MutableState<Boolean>
) {
    // Both flags change in this order so only one sheet is shown at any moment.
    showCategorySheet.value = false
    // Small time to allow the first bottom sheet removal before is presented the second bottom sheet University Subcategories
    delay(50)
    showUniversitySubcategories.value = true
}
