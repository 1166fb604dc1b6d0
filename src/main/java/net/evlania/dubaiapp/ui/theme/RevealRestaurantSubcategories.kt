package net.evlania.dubaiapp.ui.theme

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Clears the category flag first so the two sheets are never requested at the same time.
 */
suspend fun revealRestaurantSubcategories(
    showCategorySheet: MutableState<Boolean>,
    showRestaurantSubcategories: MutableState<Boolean>
) {
    showCategorySheet.value = false
    // Small time to allow the first bottom sheet removal before is presented the second bottom sheet Restaurant Subcategories
    delay(50)
    showRestaurantSubcategories.value = true
}
