/*
 * Click handler that passes the subcategory key to onSubcategorySelected and then calls onDismiss,
 * always in that order.
 */
package net.evlania.dubaiapp.ui.theme

internal class TrainingCenterSubcategoryClick(
    private val onSubcategorySelected: (String) -> Unit,
    private val key: String,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onSubcategorySelected(key)
        onDismiss()
    }
}
