/*
 * Click action that reports its stored subcategory key first and then calls onDismiss.
 */
package net.evlania.dubaiapp.ui.theme

class SubcategorySelectAction(
    private val onSubcategorySelected: (String) -> Unit,
    private val key: String,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onSubcategorySelected(key)
        onDismiss()
    }
}
