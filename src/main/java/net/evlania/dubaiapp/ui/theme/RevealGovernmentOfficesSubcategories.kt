package net.evlania.dubaiapp.ui.theme

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun revealGovernmentOfficesSubcategories(
    showCategorySheet: MutableState<Boolean>,
    showGovernmentOfficesSubcategories: MutableState<Boolean>
) {
    // Hiding the category sheet comes first so the subcategory sheet never opens on top of it.
    showCategorySheet.value = false
    // Small time to allow the first bottom sheet removal before is presented the second bottom sheet Government Offices Subcategories
    delay(50)
    showGovernmentOfficesSubcategories.value = true
}
