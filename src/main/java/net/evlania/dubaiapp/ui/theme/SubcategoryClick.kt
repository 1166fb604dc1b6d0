/*
 * Click handler with no arguments: it passes its stored key to the selection callback first, then
 * calls the dismiss callback.
 */
package net.evlania.dubaiapp.ui.theme

class SubcategoryClick(
    private val onSubcategorySelected: (String) -> Unit,
    private val key: String,
    private val onDismiss: () -> Unit
) : () -> Unit {

    override operator fun invoke() {
        onSubcategorySelected(key)
        onDismiss()
    }
}
