/*
 * Callback that copies a chosen category's slug and nameFa into the shared Compose state, closes
 * the category dialog and resets the category search text to empty.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.runtime.MutableState

internal class CategorySelector(
    private val cat: SimpleCategory,
    private val categorySlug: MutableState<String>,
    private val categoryName: MutableState<String>,
    private val showCategoryDialog: MutableState<Boolean>,
    private val categorySearch: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        categorySlug.value = cat.slug
        categoryName.value = cat.nameFa
        showCategoryDialog.value = false
        categorySearch.value = ""
    }
}
