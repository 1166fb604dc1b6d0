/*
 * Click handler that reports its subcategory key and then dismisses, always in that order.
 */
package net.evlania.dubaiapp.ui.theme

internal class BankSubcategoryClick(
    private val onSubcategorySelected: (String) -> Unit,
    private val key: String,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onSubcategorySelected(key)
        onDismiss()
    }
}
