/*
 * Click handler that stores the chosen category slug and closes the category sheet in one call.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

private class SelectCategoryAction(
    val slug: String,
    val selectedCategory: MutableState<String>,
    val showCategorySheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        selectedCategory.value = slug
        showCategorySheet.value = false
    }
}
