/*
 * Clears the category flag, waits 50 ms, then sets the gym subcategory flag, without hiding a
 * sheet or changing dispatcher.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun showGymSubcategoriesAfterDelay(
    showCategorySheet: MutableState<Boolean>,
    showGymSubcategories: MutableState<Boolean>
) {
    showCategorySheet.value = false
    delay(50)
    showGymSubcategories.value = true
}
