/*
 * A callable click handler that stores its fixed category in the shared selection state and then
 * closes the category dialog.
 */
package net.evlania.dubaiapp

class CategoryClickAction(
    private val category: String,
    private val selectedCategory: androidx.compose.runtime.MutableState<String>,
    private val showCategoryDialog: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        selectedCategory.value = category
        showCategoryDialog.value = false
    }
}
