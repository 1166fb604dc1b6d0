/*
 * Click handler that passes its stored key to onSubcategorySelected, then calls onDismiss.
 */
package net.evlania.dubaiapp.ui.theme

internal class SchoolSubcategoryClick(
    private val onSubcategorySelected: (String) -> Unit,
    private val key: String,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onSubcategorySelected(key)
        onDismiss()
    }
}
